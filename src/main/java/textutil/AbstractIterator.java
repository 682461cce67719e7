/*
 * An iterator base whose subclasses supply elements one at a time from computeNext and call
 * endOfData to signal the end. hasNext computes and caches the next element, and next hands it out
 * and resets the state, so each element is computed once however often hasNext is called.
 */
package textutil;

import com.google.common.base.Preconditions;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.annotation.CheckForNull;

abstract class AbstractIterator<T> implements Iterator<T> {
    private IterationState state = IterationState.NOT_READY;
    @CheckForNull
    private T next;

    protected AbstractIterator() {
    }

    @CheckForNull
    protected abstract T computeNext();

    @CheckForNull
    protected final T endOfData() {
        this.state = IterationState.DONE;
        return null;
    }

    public final boolean hasNext() {
        Preconditions.checkState(this.state != AbstractIterator.IterationState.FAILED);
        switch (this.state) {
            case DONE:
                return false;
            case READY:
                return true;
            default:
                return this.tryToComputeNext();
        }
    }

    private boolean tryToComputeNext() {
        // Marking FAILED before the call means that an exception from computeNext, or a reentrant
        // hasNext made from inside it, leaves the iterator unusable, and later hasNext calls throw
        // IllegalStateException.
        this.state = AbstractIterator.IterationState.FAILED;
        this.next = this.computeNext();
        if (this.state != AbstractIterator.IterationState.DONE) {
            this.state = AbstractIterator.IterationState.READY;
            return true;
        } else {
            return false;
        }
    }

    public final T next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            this.state = AbstractIterator.IterationState.NOT_READY;
            T result = this.next;
            // Clearing the cached element drops the iterator's reference to it.
            this.next = null;
            return result;
        }
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }

    private enum IterationState {
        READY,
        NOT_READY,
        DONE,
        FAILED;

        IterationState() {
        }
    }
}
