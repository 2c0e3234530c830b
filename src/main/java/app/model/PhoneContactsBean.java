/*
 * Holds four public fields describing one contact entry, an int index and three strings, with no
 * validation.
 */
package app.model;

public class PhoneContactsBean {
    /**
     * Being an int, an unset index shows 0 in toString rather than null.
     */
    public int nameFieldColumnIndex;
    public String contact;
    public String contactId;
    public String phoneNumber;


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PhoneContactsBean{");
        sb.append("nameFieldColumnIndex=").append(nameFieldColumnIndex);
        sb.append('\n');
        sb.append(", contact='").append(contact);
        sb.append('\n');
        sb.append(", ContactId='").append(contactId);
        sb.append('\n');
        sb.append(", PhoneNumber='").append(phoneNumber);
        sb.append('\n');
        sb.append('}');
        return sb.toString();
    }
}
