/*
 * Stand-in for the data-binding runtime (androidx.databinding), which no registry serves: only the
 * members the app's binding classes call.
 */
package androidx.databinding;

/**
 * Supplies binding adapters to bindings; the app declares none.
 */
public interface DataBindingComponent {
}
