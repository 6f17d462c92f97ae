/*
 * Response with the inherited result and message plus a list of Salary entries, which stays null
 * until set.
 */
package com.cytania.oasystem.networkresp;

import com.cytania.oasystem.entity.Salary;
import java.util.List;

public class SalaryResp extends CommonResp {
    private List<Salary> list;

    public List<Salary> getList() {
        return list;
    }

    public void setList(List<Salary> list) {
        this.list = list;
    }
}
