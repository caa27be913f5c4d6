/*
 * Public component type that exposes everything AppGraph declares and adds nothing of its own.
 */
package app.di;

public interface AppComponent extends AppGraph {

}
