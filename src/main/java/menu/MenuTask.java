/*
 * Work run later on a Handler, where kind decides how target is cast. Kind 0 takes a
 * MenuAnimationListener and dismisses its LeftMenu's popup. Kind 1 takes a MenuTabClickListener
 * and any other kind takes a SideMenu; both ask the activity's settings fragment, if present, to
 * refresh its Facebook settings.
 */
package menu;

final class MenuTask implements Runnable {
	final Object target;
	public final int kind;

	@Override
	public final void run() {
		switch (kind) {
            case 0:
                MenuAnimationListener listener = (MenuAnimationListener) target;

                LeftMenu menu = (LeftMenu) listener.menu;

				// Nulling popupWindow lets LeftMenu.show build a fresh popup next time, since show
				// skips building while the field is set.
				if (menu.popupWindow != null) {
					menu.popupWindow.dismiss();
					menu.popupWindow = null;
				}
                break;
		case 1:
			try {
				MenuTabClickListener clickedListener = (MenuTabClickListener) target;

				if (clickedListener != null) {
					if (clickedListener.menu.activity != null) {
						if (clickedListener.menu.activity.settingsFragment != null) {
                            clickedListener.menu.activity.settingsFragment.refreshFacebookSettings();
						}
					}
				}
			} catch (Exception ex) {
			}
			break;
		default:
			try {
				SideMenu sideMenu = (SideMenu) target;

				if (sideMenu != null) {
					if (sideMenu.activity != null) {
						if (sideMenu.activity.settingsFragment != null) {
                            sideMenu.activity.settingsFragment.refreshFacebookSettings();
						}
					}
				}

			} catch (Exception ex) {
			}
			break;
		}
	}

	public MenuTask(Object target, final int kind) {
		this.kind = kind;
		this.target = target;
	}
}
