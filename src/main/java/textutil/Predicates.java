/*
 * Builds a predicate that holds only when both given predicates hold. and wraps the two in a fixed
 * two-element list. AndPredicate tests them in that order and bases its equality, hashing and text
 * form on that list.
 */
package textutil;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.annotation.CheckForNull;

public final class Predicates {

    public static <T> Predicate<T> and(Predicate<? super T> first, Predicate<? super T> second) {
        // Both predicates are null-checked here, so a null argument fails at construction rather
        // than on the first apply.
        return new AndPredicate<T>(Predicates.<T>asList(Preconditions.checkNotNull(first), Preconditions.checkNotNull(second)));
    }

    private static <T> List<Predicate<? super T>> asList(Predicate<? super T> first, Predicate<? super T> second) {
        return Arrays.asList(first, second);
    }

    private static String formatPredicates(String name, Iterable<?> predicates) {
        // Produces text such as "Predicates.and(a,b)", joining the toString values with commas and
        // no spaces.
        StringBuilder string = (new StringBuilder("Predicates.")).append(name).append('(');
        boolean first = true;

        for (Object predicate : predicates) {
            if (!first) {
                string.append(',');
            }

            string.append(predicate);
            first = false;
        }

        return string.append(')').toString();
    }

    private static class AndPredicate<T> implements Predicate<T>, Serializable {
        private final List<? extends Predicate<? super T>> components;

        private AndPredicate(List<? extends Predicate<? super T>> components) {
            this.components = components;
        }

        public boolean apply(T t) {
            // Stops at the first component that rejects t, so the second predicate is not
            // evaluated when the first returns false.
            for(int i = 0; i < this.components.size(); ++i) {
                if (!((Predicate)this.components.get(i)).apply(t)) {
                    return false;
                }
            }

            return true;
        }

        public int hashCode() {
            // Derived only from the component list, so AndPredicates that are equal under equals
            // also hash alike.
            return this.components.hashCode() + 306654252;
        }

        public boolean equals(@CheckForNull Object obj) {
            if (obj instanceof AndPredicate) {
                AndPredicate<?> that = (AndPredicate)obj;
                // Order matters: and(p, q) equals and(q, p) only when p and q are themselves
                // equal.
                return this.components.equals(that.components);
            } else {
                return false;
            }
        }

        public String toString() {
            return Predicates.formatPredicates("and", this.components);
        }
    }
}
