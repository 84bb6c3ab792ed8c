/*
 * Immutable pair carried from ClusterUpdateTask to ClusterResultTask; the type of subject tells an
 * addition from a removal.
 */
package app.diff;

/**
 * One marker change: subject is an ItemSnapshot to add or a Long id to remove. linkedId is the
 * cluster the addition starts from or the removal merges into; null means no animation.
 */
public final class PendingChange {
    public final Object subject;
    public final Long linkedId;

    public PendingChange(final Object subject, final Long linkedId) {
        this.subject = subject;
        this.linkedId = linkedId;
    }
}
