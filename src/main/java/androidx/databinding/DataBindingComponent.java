package androidx.databinding;

/**
 * Stands in for the interface that the data-binding build step generates in every app: it would
 * list the instance binding adapters of the app, and this app has none.
 */
public interface DataBindingComponent {
}
