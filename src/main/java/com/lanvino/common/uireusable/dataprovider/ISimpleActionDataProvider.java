/*
 * Lets a caller remove the item identified by a roster id.
 */
package com.lanvino.common.uireusable.dataprovider;

public interface ISimpleActionDataProvider {
    void removeActiveItem(Integer rosterID);
}
