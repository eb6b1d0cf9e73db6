/*
 * Holds one contact's fields for listing, editing and caching, with no logic beyond getters and
 * setters. Only id, name, numbers, sortKey and email can be given at construction. Labels and the
 * company and personal fields start null and are filled only through setters. id has no setter, so
 * it keeps whatever the constructor gave it, which is null with the no-argument constructor.
 */
package com.calnovo.sipcall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A local or company contact. numbers and labels are parallel lists, and label 0 marks a SIP
 * number. It is Serializable because the contact lists are kept in LightCacheUtil.
 */
public class Contact implements Serializable {

    /**
     * Kept fixed so that Java serialization accepts cached objects across compatible field
     * changes; giving it a new value makes objects written with the old value unreadable.
     */
    private static final long serialVersionUID = 4107398526312418751L;

    private String id;
    private String name;
    /**
     * The list given to the constructor or setter is stored by reference, so later changes the
     * caller makes to it show through getNumbers.
     */
    private List<String> numbers;
    /**
     * Entry i labels numbers.get(i), but the two setters replace each list independently, so
     * callers must keep them the same length and order.
     */
    private List<Integer> labels;
    /**
     * ContactAdapter reads the first character of this for its group header, so a contact shown
     * there needs a non-null, non-empty sortKey.
     */
    private String sortKey;
    private String email;

    private String company;
    private String companyDepartment;
    private String companyPosition;
    private String companyAddress;

    private String personalAddress;
    private String personalCountry;
    private String personalCity;
    private String personalPostcode;

    /**
     * Leaves every field null; CallRecordDetailActivity uses it and then sets only the numbers
     * before handing the contact to the editor.
     */
    public Contact() {
    }

    /**
     * labels is not set here and stays null until setLabels is called.
     */
    public Contact(String id, String name, List<String> numbers, String sortKey, String email) {
        this.id = id;
        this.name = name;
        this.numbers = numbers;
        this.sortKey = sortKey;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<String> numbers) {
        this.numbers = numbers;
    }

    public List<Integer> getLabels() {
        return labels;
    }

    public void setLabels(List<Integer> labels) {
        this.labels = labels;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyDepartment() {
        return companyDepartment;
    }

    public void setCompanyDepartment(String companyDepartment) {
        this.companyDepartment = companyDepartment;
    }

    public String getCompanyPosition() {
        return companyPosition;
    }

    public void setCompanyPosition(String companyPosition) {
        this.companyPosition = companyPosition;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getPersonalAddress() {
        return personalAddress;
    }

    public void setPersonalAddress(String personalAddress) {
        this.personalAddress = personalAddress;
    }

    public String getPersonalCountry() {
        return personalCountry;
    }

    public void setPersonalCountry(String personalCountry) {
        this.personalCountry = personalCountry;
    }

    public String getPersonalCity() {
        return personalCity;
    }

    public void setPersonalCity(String personalCity) {
        this.personalCity = personalCity;
    }

    public String getPersonalPostcode() {
        return personalPostcode;
    }

    public void setPersonalPostcode(String personalPostcode) {
        this.personalPostcode = personalPostcode;
    }
}
