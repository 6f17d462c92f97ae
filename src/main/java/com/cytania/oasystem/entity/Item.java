/*
 * Pairs an expense row index with that row's picture list. i has only a setter, so code can set it
 * but not read it back through this class.
 */
package com.cytania.oasystem.entity;

import java.util.List;

/** Pictures (base64) of expense row i. */
public class Item {
    private int i;
    private List<String> pic;

    public void setI(int i) {
        this.i = i;
    }

    public List<String> getPic() {
        return pic;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }
}
