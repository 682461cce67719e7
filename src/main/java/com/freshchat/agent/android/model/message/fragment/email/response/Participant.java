/*
 * Holds one participant's email, first and last name, a freshIdUUID string and a numeric id, all
 * nullable, with value-style equality, hashing and text output. Nothing in the class assigns the
 * fields, so they keep the values set at creation. freshIdUUID has no getter, yet it still takes
 * part in equals, hashCode and toString, so two participants that differ only there are unequal.
 */
package com.freshchat.agent.android.model.message.fragment.email.response;

import kotlin.jvm.internal.Intrinsics;

public final class Participant {
    private String email;
    private String firstName;
    private String freshIdUUID;
    /**
     * Boxed, so it may be null; equals compares it by value through Long.equals, not by reference.
     */
    private Long id;
    private String lastName;

    public final String getEmail() {
        return this.email;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final Long getId() {
        return this.id;
    }

    public final String getLastName() {
        return this.lastName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Participant)) {
            return false;
        } else {
            Participant participant = (Participant) other;
            if (!Intrinsics.areEqual(this.email, participant.email)) {
                return false;
            } else if (!Intrinsics.areEqual(this.firstName, participant.firstName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.freshIdUUID, participant.freshIdUUID)) {
                return false;
            } else if (!Intrinsics.areEqual(this.id, participant.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.lastName, participant.lastName)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        String value = this.email;
        // Starts at 0 so a null lastName adds nothing; the other four hashes get their zero in the
        // branches below.
        int lastNameHash = 0;
        int emailHash;
        if (value == null) {
            emailHash = 0;
        } else {
            emailHash = value.hashCode();
        }

        value = this.firstName;
        int firstNameHash;
        if (value == null) {
            firstNameHash = 0;
        } else {
            firstNameHash = value.hashCode();
        }

        value = this.freshIdUUID;
        int freshIdHash;
        if (value == null) {
            freshIdHash = 0;
        } else {
            freshIdHash = value.hashCode();
        }

        Long participantId = this.id;
        int idHash;
        if (participantId == null) {
            idHash = 0;
        } else {
            idHash = participantId.hashCode();
        }

        value = this.lastName;
        if (value != null) {
            lastNameHash = value.hashCode();
        }

        // Fields combine in declaration order, each step multiplying by 31. With only id set to 5,
        // Long.hashCode gives 5, which is then multiplied by 31 once for lastName, giving 155.
        return (((emailHash * 31 + firstNameHash) * 31 + freshIdHash) * 31 + idHash) * 31 + lastNameHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Participant(email=");
        builder.append(this.email);
        builder.append(", firstName=");
        builder.append(this.firstName);
        builder.append(", freshIdUUID=");
        builder.append(this.freshIdUUID);
        builder.append(", id=");
        builder.append(this.id);
        builder.append(", lastName=");
        builder.append(this.lastName);
        builder.append(")");
        return builder.toString();
    }
}
