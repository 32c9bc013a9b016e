/*
 * onLocalScanDone follows the local scan; onSyncDone follows only a successful remote sync.
 */
package task;

public interface ScanCallback {
	 void onSyncDone();
	 void onLocalScanDone();
}
