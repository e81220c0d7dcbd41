/*
 * Holds one contact entry with name, type, phone, email and owning contactId.
 */
package com.dralelix.Dao;

public class ContactDetailDao extends BaseDao {
    public int contactDetailId;
    public String name;
    public String type;
    public String phone;
    public String email;
    public int contactId;
}
