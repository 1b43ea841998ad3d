package app.login.ui;

/** Callback cuando hay cambios en el LoginPanel */
public interface LoginListener {

    /** Cuando el panel cambia de estado */
    public void onStateChanged(int newState);

    /** Al cerrar el dialogo */
    public void onDispose();

}
