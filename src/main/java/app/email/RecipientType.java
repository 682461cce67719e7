/*
 * Lists the three recipient fields an email address can be placed in.
 */
package app.email;

public enum RecipientType {
    TO,
    BCC,
    CC
}
