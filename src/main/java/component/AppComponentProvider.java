package component;

import deps.AppDependencies;

/**
 * Implemented by the Application: hands the screens' injectors the app-wide dependencies.
 */
public interface AppComponentProvider {

    AppDependencies getAppComponent();
}
