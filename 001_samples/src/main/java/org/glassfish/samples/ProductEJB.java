/*
 * Stateless bean, exposed by name, that reads every Product through the "Product.findAll" named
 * query and stores new products built from the injected Product's values.
 */
package org.glassfish.samples;

import java.util.List;

import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.inject.Named;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.glassfish.samples.model.Product;

@Named
@Stateless
public class ProductEJB {

    @Inject
    Product product;
    @PersistenceContext
    EntityManager em;

    public List getList() {
        return em.createNamedQuery("Product.findAll").getResultList();
    }

    public void create() {
        // Persists a new entity copied from the injected product's id, name and quantity, not the
        // injected instance itself.
        Product pr = new Product(product.getId(), product.getName(), product.getQuantity());
        em.persist(pr);
    }
}
