/*
 * Runs after the show delay and shows the hud's dialog only if it still exists and dismiss has not
 * been called in the meantime.
 */
package app.loading.hud;

public class ShowDialogTask implements Runnable {
    public final ProgressHud hud;

    public ShowDialogTask(ProgressHud hud) {
        this.hud = hud;
    }

    @Override
    public void run() {
        if (hud.dialog != null && !hud.dismissed) {
            hud.dialog.show();
        }
    }
}
