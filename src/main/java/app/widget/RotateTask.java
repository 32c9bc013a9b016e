/*
 * Advances the banner one page, wrapping last to first; the resulting selection re-posts this
 * task.
 */
package app.widget;

class RotateTask implements Runnable {

	final BannerRotator rotator;

	RotateTask(BannerRotator rotator) {
		this.rotator = rotator;
	}

	@Override
	public void run() {
		int i = rotator.pager.getCurrentItem();
		rotator.pager.setCurrentItem(++i >= rotator.items.size() ? 0 : i);
	}
}
