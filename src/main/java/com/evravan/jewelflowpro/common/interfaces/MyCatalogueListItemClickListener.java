/*
 * Four actions on a catalogue list row, namely open, copy, send and manage, each receiving that
 * row's DrawerItem.
 */
package com.evravan.jewelflowpro.common.interfaces;

import com.evravan.jewelflowpro.common.models.DrawerItem;

public interface MyCatalogueListItemClickListener {
    void openCatalogue(DrawerItem item);

    void copyCatalogue(DrawerItem item);

    void sendCatalogue(DrawerItem item);

    void manageCatalogue(DrawerItem item);
}
