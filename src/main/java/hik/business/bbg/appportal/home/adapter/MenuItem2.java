/*
 * Data for one menu row: a type code plus, for type 1, its HiMenu; copy duplicates the row but
 * shares the same menu.
 */
package hik.business.bbg.appportal.home.adapter;

import hik.common.hi.framework.menu.entity.HiMenu;

public class MenuItem2 {

    public int type = 0;

    public MenuItem2(int type) {
        this.type = type;
    }

    public HiMenu menu;

    public MenuItem2 copy() {
        MenuItem2 item = new MenuItem2(type);
        item.menu = menu;
        return item;
    }

}
