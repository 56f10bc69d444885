/*
 * A singleton, created when the class loads, that runs submitted Runnables on one fixed pool of
 * five threads. Extra tasks wait in the pool's queue.
 */
package elmefen.pixelly.view;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

	static private ThreadPoolManager manager = new ThreadPoolManager();
	
	private ExecutorService executorService;
	
	public static ThreadPoolManager getInstance(){
		return manager;
	}
	
	private ThreadPoolManager(){
		executorService = Executors.newFixedThreadPool(5);
	}
	
	public void execute(Runnable runnable){
		executorService.execute(runnable);
	}
}
