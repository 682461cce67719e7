/*
 * A list of EmailConfigResponseItem entries built on ArrayList, whose Object-taking lookups first
 * check the argument's type. contains, indexOf, lastIndexOf and remove answer false or -1 at once
 * for anything that isn't an item, including null. Otherwise they pass the item to a typed helper,
 * which calls the ArrayList version. size goes through getSize to the same ArrayList count.
 */
package com.freshchat.agent.android.model.message.fragment.email.response;

import java.util.ArrayList;

public final class EmailConfigResponseOld extends ArrayList<EmailConfigResponseItem> {
    @Override
    public final boolean contains(Object element) {
        // A null argument fails instanceof, so this returns false even if the list holds a null
        // element.
        return !(element instanceof EmailConfigResponseItem) ? false : this.containsItem((EmailConfigResponseItem) element);
    }

    public boolean containsItem(EmailConfigResponseItem item) {
        return super.contains(item);
    }

    public int getSize() {
        return super.size();
    }

    @Override
    public final int indexOf(Object element) {
        return !(element instanceof EmailConfigResponseItem) ? -1 : this.indexOfItem((EmailConfigResponseItem) element);
    }

    public int indexOfItem(EmailConfigResponseItem item) {
        return super.indexOf(item);
    }

    @Override
    public final int lastIndexOf(Object element) {
        return !(element instanceof EmailConfigResponseItem) ? -1 : this.lastIndexOfItem((EmailConfigResponseItem) element);
    }

    public int lastIndexOfItem(EmailConfigResponseItem item) {
        return super.lastIndexOf(item);
    }

    @Override
    public final boolean remove(Object element) {
        return !(element instanceof EmailConfigResponseItem) ? false : this.removeItem((EmailConfigResponseItem) element);
    }

    public boolean removeItem(EmailConfigResponseItem item) {
        return super.remove(item);
    }

    @Override
    public final int size() {
        return this.getSize();
    }
}
