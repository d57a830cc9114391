package mlkit.common.tasks;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/** A {@link ModelLoader} component factory that supplies a {@link ModelLoader} from a given container. */
public final class ContextComponentFactory implements ComponentFactory {

  /**
   * Stateless, so one shared instance serves every container.
   */
  public static final ComponentFactory INSTANCE = new ContextComponentFactory();

  @Override
  public final Object create(ComponentContainer container) {
    // The container must provide a Context.
    return new ModelLoader(container.get(Context.class));
  }
}
