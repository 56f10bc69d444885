/*
 * Pairs a category string with a weekly flag that stays false until setWeekly is called.
 */
package elmefen.pixelly.core.model;

public class IsWeeklyBean {
	private String categroy;
	private boolean isWeekly;

	public boolean isWeekly() {
		return isWeekly;
	}

	public void setWeekly(boolean weekly) {
		isWeekly = weekly;
	}

	public String getCategroy() {
		return categroy;
	}

	public void setCategroy(String categroy) {
		this.categroy = categroy;
	}
}
