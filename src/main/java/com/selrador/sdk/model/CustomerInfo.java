/*
 * Carries customer-service contact details (a web url, a QQ id and a phone number) as public
 * strings with getters, setters and a one-field-per-line toString; nothing is validated, so any
 * field may be null.
 */
package com.selrador.sdk.model;

/**
 * Describe：客服信息
 */
public class CustomerInfo {

    public String url;
    public String qq;
    public String phone;

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getUrl() {
        return url;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "CustomerInfo{" + '\n' +
                "url='" + url + '\n' +
                ", qq='" + qq + '\n' +
                ", phone='" + phone + '\n' +
                '}';
    }
}
