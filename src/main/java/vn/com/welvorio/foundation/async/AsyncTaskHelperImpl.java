package vn.com.welvorio.foundation.async;

/**
 * Setters for the MessageRunnable hooks that run around an async task.
 */
public interface AsyncTaskHelperImpl {
	//Chuẩn bị thực hiện async task
	public void setExternalPrepareTask(MessageRunnable externalPrepareTask);
	
	//Kết thúc task: thành công hay không
	public void setExternalCompleteTask(MessageRunnable externalCompleteTask);
	
	public void setExternalReportTask(MessageRunnable externalReportTask);
}
