/*
 * Model for one list row, used for default, tag and contact rows alike. Type and gender hold
 * ordinals of ContactType and Gender rather than the enums. equals compares ids only.
 */
package me.ele.qichat.app.contact.model;

/**
 * 通讯录列表项
 */
public class Contact2 {

    /**
     * A ContactType ordinal, which the adapter uses directly as the RecyclerView view type.
     */
    private int type;
    /**
     * A Gender ordinal. Left unset it is 0, the WOMAN ordinal.
     */
    private int gender;
    private String id;
    private String name;
    private String job;

    /**
     * Another Contact2 is equal when this id is non-null and equals its id, so a null id gives
     * false. A non-Contact2 argument falls back to Object identity.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof Contact2) {
            Contact2 other = (Contact2) o;
            if(id != null) {
                equal = id.equals(other.id);
            }
        } else {
            equal = super.equals(o);
        }
        return equal;
    }

    public int getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getJob() {
        return job;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
