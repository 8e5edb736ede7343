package androidx.databinding;

/**
 * The component type that DataBindingUtil and the binding classes pass around. The app declares no
 * binding adapters with instance methods, so it has no getters.
 */
public interface DataBindingComponent {
}
