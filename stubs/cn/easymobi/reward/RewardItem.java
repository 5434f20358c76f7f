// Stand-in for the easymobi reward-offer ad SDK, which cannot be had here.
// One reward: its type and how many.
package cn.easymobi.reward;

public class RewardItem {

	private final int type;
	private final int count;

	public RewardItem(int type, int count) {
		this.type = type;
		this.count = count;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}
}
