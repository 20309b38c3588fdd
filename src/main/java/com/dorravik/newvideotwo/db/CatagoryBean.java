/*
 * xUtils maps it to table CatagoryBean, with the string id column as key; type and category_id are
 * stored columns, but only id has an accessor.
 */
package com.dorravik.newvideotwo.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CatagoryBean")
public class CatagoryBean implements Serializable {
    @Column(isId = true, name = "id")
    private String id;
    @Column(name = "type")
    private String type;
    @Column(name = "category_id")
    private String category_id;

    public String getId() {
        return id;
    }
}
