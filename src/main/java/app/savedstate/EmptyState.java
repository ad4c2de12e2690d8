/*
 * Calls only AbsSavedState's no-argument constructor and adds no fields.
 */
package app.savedstate;

/**
 * The shared empty state, which has no parent state.
 */
final class EmptyState extends AbsSavedState {
   EmptyState() {
      super();
   }
}
