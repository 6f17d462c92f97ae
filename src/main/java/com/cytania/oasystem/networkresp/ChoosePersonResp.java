/*
 * Extends CommonResp with a single list of Person entries held in staffVos.
 */
package com.cytania.oasystem.networkresp;

import com.cytania.oasystem.entity.Person;

import java.util.List;

public class ChoosePersonResp extends CommonResp {

    /**
     * Java serialization compares this id, so changing it makes previously serialized copies fail
     * to load.
     */
    private static final long serialVersionUID = -2484138893770446064L;
    private List<Person> staffVos;

    public List<Person> getStaffVos() {
        return staffVos;
    }

    public void setStaffVos(List<Person> staffVos) {
        this.staffVos = staffVos;
    }
}
