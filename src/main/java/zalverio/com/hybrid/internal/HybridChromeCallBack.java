/*
 * Lets chrome-client code set the navigation bar title and check whether the screen is finishing.
 */
package zalverio.com.hybrid.internal;

public interface HybridChromeCallBack {
	
	public void setNavigationBarViewTitle(String title);
	
	public boolean isFinishing();
}
