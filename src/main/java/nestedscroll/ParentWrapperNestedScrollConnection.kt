/*
 * Chains two nested scroll connections so both can consume a scroll or fling and the sum of their
 * consumption is returned. In the pre phases the parent is asked first and self receives only what
 * is left. In the post phases self goes first, and the parent then receives consumed increased by
 * self's share and available reduced by it.
 */
package nestedscroll

import geometry.Offset
import unit.NestedScrollSource
import unit.Velocity

private class ParentWrapperNestedScrollConnection(
    var parent: NestedScrollConnection,
    var self: NestedScrollConnection,
) : NestedScrollConnection {

    override suspend fun onPreFling(available: Velocity): Velocity {
        val offsetFromParent = parent.onPreFling(available)
        // Self sees only the remainder: with 100 available and 30 taken by the parent, self is
        // offered 70, and if it takes 50 the result is 80.
        val offsetFromSelf = self.onPreFling(available - offsetFromParent)
        return offsetFromParent + offsetFromSelf
    }

    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        val offsetFromParent = parent.onPreScroll(
            available = available,
            source = source
        )
        val offsetFromSelf = self.onPreScroll(
            available = available - offsetFromParent,
            source = source
        )
        return offsetFromParent + offsetFromSelf
    }

    override suspend fun onPostFling(
        consumed: Velocity,
        available: Velocity
    ): Velocity {
        val offsetFromSelf = self.onPostFling(
            consumed = consumed,
            available = available
        )
        // The parent learns that self's share is already consumed, so it cannot use that velocity
        // a second time.
        val offsetFromParent = parent.onPostFling(
            consumed = consumed + offsetFromSelf,
            available = available - offsetFromSelf
        )
        return offsetFromSelf + offsetFromParent
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        val offsetFromSelf = self.onPostScroll(
            consumed = consumed,
            available = available,
            source = source
        )
        // Same hand-off as onPostFling: self's share moves from available into consumed before the
        // parent is asked.
        val offsetFromParent = parent.onPostScroll(
            consumed = consumed + offsetFromSelf,
            available = available - offsetFromSelf,
            source = source
        )
        return offsetFromSelf + offsetFromParent
    }
}
