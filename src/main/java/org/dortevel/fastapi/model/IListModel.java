package org.dortevel.fastapi.model;

/**
 * A model that is one page of a list.
 */
public interface IListModel extends IModel {
    /**
     * Which page of the list this model holds.
     */
    int onGetPageIndex();
}
