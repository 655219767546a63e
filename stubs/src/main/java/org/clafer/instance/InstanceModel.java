// Stands in for org.clafer.instance.InstanceModel of Clafer's Java API (chocosolver), which no registry serves.
package org.clafer.instance;

/**
 * One solution: the instances of the top-level clafers.
 */
public class InstanceModel {

    private final InstanceClafer[] topClafers;

    public InstanceModel(InstanceClafer[] topClafers) {
        this.topClafers = topClafers;
    }

    public InstanceClafer[] getTopClafers() {
        return topClafers;
    }
}
