/*
 * Coordinates background sync for one service library. It listens for catalog, product, order,
 * contact and settings changes and turns each into a delayed sync request; on the low-rate timer's
 * tick it submits a batch of sync tasks to one shared queue. It owns the order schedulers and the
 * download tracker, which call back into it for tasks and login. getToken logs in lazily and
 * caches the token. Errors feed getState and are cleared at the start of each batch, and
 * getProgress combines the download tracker with the shared queue's backlog.
 */
package app.download;

import java.util.Enumeration;

import app.util.Digests;
import app.scheduler.Task;
import app.scheduler.TaskQueue;
import app.timer.LowRateTimer;
import app.timer.Tickable;
import app.sync.CheckServerTask;
import app.sync.ConfigSyncTask;
import app.sync.ExpireCacheTask;
import app.sync.FolderSyncTask;
import app.sync.ListingSyncTask;
import app.sync.PruneCacheTask;
import app.sync.TimeOffsetSync;
import app.web.api.ApiResponse;
import app.web.api.AuthResult;
import app.web.api.FetchLogin;
import app.web.api.Login;
import app.web.api.ValueTriple;
import app.album.ClientRegistry;
import app.album.KnownUserStore;
import print.service.api.Acceptor;
import print.service.api.Endpoint;
import print.service.api.Listener;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ProbeListener;
import print.service.api.ProbeListener2;
import print.service.api.ProbeOptions;
import print.service.api.ServiceGroup;
import print.service.api.ServiceRegistry;
import print.service.api.ServiceSession;
import print.service.api.ServiceSettings;
import print.service.api.SessionVisitor;
import print.service.api.Walker;

public class SyncManager implements ProbeListener2, Listener, ProbeListener, ProbeOptions, Walker, Acceptor, SessionVisitor, Tickable {
	private ServiceRegistry library;
	private TaskQueue taskQueue;
	private ScreenDownloadScheduler screenScheduler;
	private DownloadTracker downloadTracker;
	private OriginalDownloadScheduler originalDownloadScheduler;
	private OriginalUploadScheduler originalUploadScheduler;
	private SoundtrackDownloadScheduler soundtrackDownloadScheduler;
	private SoundtrackUploadScheduler soundtrackUploadScheduler;
	
	/**
	 * scheduled and scheduledTime together hold the next sync deadline; Long.MAX_VALUE means
	 * nothing is pending.
	 */
	private boolean scheduled = false;
	private long scheduledTime = Long.MAX_VALUE;
	
	private static final long DEFAULT_DELAY = 3000;
	
	public static int lastStatus = -1;
	public static int concurrency = 1;
	
	private String token = null;
	
	private boolean soundtrackQueued = false;
	
	public static final int STATE_BUSY = 1;
	public static final int STATE_IDLE = 2;
	public static final int STATE_PENDING = 3;
	public static final int STATE_FAILED = 4;
	
	private int pollMode = STATE_BUSY;
	
	public static final int STATUS_NONE = 0;
	public static final int STATUS_QUEUED = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_DONE = 3;
	public static final int STATUS_CANCELLED = 4;
	
	private boolean hasError = false;
	private int errorCode = 0;
	
	/**
	 * Static, so calling disable on any instance stops time-offset sync for every manager.
	 */
	private static boolean disabled = false;
	
	private int peakQueueSize = 0;
	
	private boolean paused = false;
	private boolean ready = false;
	
	public SyncManager(ServiceRegistry library) {
		super();
		this.library = library;
		this.taskQueue = new TaskQueue("Sync");
		screenScheduler = new ScreenDownloadScheduler(this);
		downloadTracker = new DownloadTracker(this);
		
		originalDownloadScheduler = new OriginalDownloadScheduler(this);
		originalUploadScheduler = new OriginalUploadScheduler(this);
		soundtrackUploadScheduler = new SoundtrackUploadScheduler(this);
		soundtrackDownloadScheduler = new SoundtrackDownloadScheduler(this);
		
		// The first sync becomes due three seconds after construction and starts on the first tick
		// after that.
		schedule(DEFAULT_DELAY);
		
		library.addListener(this);
		library.getUserInfo().addListener(this);
		library.getAddressBook().addListener(this);
		LowRateTimer.getInstance().addTask(this);
		
		attachAll();
		registerListeners();
	}
	
	public ScreenDownloadScheduler getScreenScheduler() {
		return screenScheduler;
	}
	
	public DownloadTracker getDownloadTracker() {
		return downloadTracker;
	}
	
	public OriginalDownloadScheduler getOriginalDownloadScheduler() {
		return originalDownloadScheduler;
	}
	
	public OriginalUploadScheduler getOriginalUploadScheduler() {
		return originalUploadScheduler;
	}
	
	public SoundtrackUploadScheduler getSoundtrackUploadScheduler() {
		return soundtrackUploadScheduler;
	}
	
	public SoundtrackDownloadScheduler getSoundtrackDownloadScheduler() {
		return soundtrackDownloadScheduler;
	}
	
	public void enqueueTasks() {
		// Cleared first so getState reports only errors raised during this batch.
		hasError = false;
		
        if(!disabled)
        	taskQueue.submit(new TimeOffsetSync(this));
        taskQueue.submit(new CheckServerTask(library, this));
		taskQueue.submit(new FolderSyncTask(library, this));
		
		// The config sync task is submitted only in the first batch of each manager's life.
		if (!soundtrackQueued) {
			soundtrackQueued = true;
			taskQueue.submit(new ConfigSyncTask(library, this));
		}
    	taskQueue.submit(new ListingSyncTask(library, this));
        taskQueue.submit(new ExpireCacheTask(KnownUserStore.getInstance()));
        taskQueue.submit(new PruneCacheTask(this, ClientRegistry.getInstance()));
	}
	
	public void enqueueTask(Task t) {
		taskQueue.submit(t);
	}
	
	/**
	 * Schedules a synchronization after the default delay, so that
	 * repeated requests are combined into a single run.
	 *
	 */
	public void requestSync() {
		this.pollMode = STATE_BUSY;
		schedule(DEFAULT_DELAY);
	}
	
	protected void schedule(long delta) {
		// Taking the minimum keeps the earliest deadline: a request at t=0 sets 3000, and another
		// at t=1000 leaves it at 3000 rather than 4000.
		scheduledTime = Math.min(scheduledTime, System.currentTimeMillis() + delta);
		scheduled = true;
	}
	
	private void attachItems(Product c) {
		for (int i = 0; i < c.getPhotoCount(); i++) {
			Order item = c.getPhoto(i);
			if (item != null) {
				item.addListener(this);
				item.getSyncState().addListener(this);
			}
		}
	}
	
	private void attachAll() {
		for (Enumeration e = library.getAlbums(); e.hasMoreElements();) {
			Product c = (Product)e.nextElement();
			// Read-only products get no listeners, so their changes never request a sync.
			if (!c.isReadOnly()) {
				c.addListener(this);
				attachItems(c);
			}
		}
	}
	
	public void shutdown() {
		LowRateTimer.getInstance().removeTask(this);
		// Removing the timer task first stops tick from submitting new work while the queue is
		// emptied.
		taskQueue.clear();
		taskQueue.onQueued();
	}
	
	// ServiceRegistry events
	public void onCatalogChanged(ServiceRegistry library, int eventMask) {
		// Only mask values 1 and 10 are handled, and other catalog events are ignored. Value 1
		// re-attaches listeners before syncing so that newly added products are heard.
		if (eventMask == 1) {
			attachAll();
			requestSync();
		} else if (eventMask == 10) {
			shutdown();
		}
	}
	
	// Product Events
	public void onCollectionChanged(Product c, int eventMask) {

		if (c.isReadOnly()) {
			return;
		}
		
		switch (eventMask) {
			case 1:
			case 2:
			case 4:
				requestSync();
				break;
			// Re-attaches listeners to every order in the product before requesting a sync.
			case 10:
				attachItems(c);
				requestSync();
				break;
			default:
		}
	}
	
	// Order events
	public void onPhotoChanged(Order item, int eventMask) {
		if (item.getOwner().isReadOnly()) {
			return;
		}
		
		switch (eventMask) {
			case 1:
				// Mask 1 is ignored while paused, but mask 5 requests a sync even then.
				if (!this.paused)
					requestSync();
				break;
		    case 5:
				requestSync();
		}
	}
	
	public void setPaused(boolean b) {
		this.paused = b;
	}
	
	public void tick() {
		// A due sync waits while the shared queue is busy or no hashed password is stored; it
		// stays scheduled and is retried on later ticks.
		if (this.scheduled && System.currentTimeMillis() > this.scheduledTime && !this.taskQueue.isBusy()
				&& library.getUserInfo().getHashedPassword().length() > 0) {
			
			scheduledTime = Long.MAX_VALUE;
			scheduled = false;
			enqueueTasks();
		}
	}
	
	public String getToken() {
		
		// A cached token is returned without any network call, and nothing in this class clears
		// it.
		if (this.token != null)
			return this.token;
		
		FetchLogin fetchLogin = new FetchLogin(library.getUserInfo().getLogin());
		
		ValueTriple fetchLoginResult = fetchLogin.run();
		
		if (fetchLoginResult.getStatusCode() == ApiResponse.STATUS_OK) {
			
			// Built from the first fetched value concatenated with the stored hashed password,
			// together with the third fetched value.
			String digest = Digests.digestHex(fetchLoginResult.getFirst() + library.getUserInfo().getHashedPassword(), fetchLoginResult.getThird());
			
			Login login = new Login(library.getUserInfo().getLogin(), fetchLoginResult.getFirst(), digest);
			AuthResult loginResult = login.login();
			
			if (loginResult.getStatusCode() == ApiResponse.STATUS_OK) {
				this.token = loginResult.getToken();
			} else {
				// Status 100 clears the stored hashed password, which also stops tick from
				// starting further syncs until a new one is set.
				if (loginResult.getStatusCode() == 100) {
					library.getUserInfo().setHashedPassword("");
				}
				setError(2);
			}
		} else {
			// Error code 1 is later reported as STATE_FAILED, and the next sync is pulled to
			// within a minute.
			setError(1);
			schedule(60000);
		}
		
		// Null whenever either step failed, since a cached token returns earlier.
		return this.token;
	}
	
	public int getScreenProgress() {
		return this.screenScheduler.getPercent();
	}
	
	public int getProgress() {
		// With the queue empty, the peak is reset so the next backlog is measured from scratch.
		if (this.taskQueue.pendingCount() == 0) {
			this.peakQueueSize = 0;
		}
		
		int downloadProgress = this.downloadTracker.getPercent();
		
		// Unfinished tracked downloads take precedence over queue progress.
		if (downloadProgress < 100) {
			return downloadProgress;
		}
		
		// A backlog of more than 10 tasks is shown as progress from its peak: a peak of 30 with 15
		// left gives (30-15)*100/30 = 50. At 10 or fewer tasks the result is 100.
		if (this.taskQueue.pendingCount() > 10) {
			int remaining = this.taskQueue.pendingCount();
			if (this.peakQueueSize < remaining)
				this.peakQueueSize = remaining;
			return (this.peakQueueSize - this.taskQueue.pendingCount()) * 100 / Math.max(1, this.peakQueueSize);
		}
		
		return 100;
	}
	
	public int getOriginalUploadProgress() {
		return this.originalUploadScheduler.getPercent();
	}
	
	public void setPollMode(int state) {
		this.pollMode = state;
	}
	
	public int getState() {
		// Results match the STATE_ constants. Busy wins over any error, error code 1 maps to
		// STATE_FAILED and other codes map to STATE_PENDING; otherwise the result is STATE_IDLE.
		if (this.taskQueue.isBusy()) {
			return 1;
		}
		if (this.hasError) {
			switch (this.errorCode) {
				case 1:
					return 4;
				default:
					return 3;
			}
		}
		return 2;
	}
	
	public void setError(int code) {
		// Only the first error of a batch is kept, and later codes are dropped until enqueueTasks
		// clears the flag.
		if (!this.hasError) {
			this.hasError = true;
			this.errorCode = code;
		}
	}
	
	public void registerListeners() {

		// Runs again on every contact change, so each current endpoint gets this manager as a
		// listener.
		for (Enumeration en = library.getAddressBook().getEntries(); en.hasMoreElements();) {
			
			Endpoint endpoint = (Endpoint)en.nextElement();
			endpoint.addListener(this);
		}
	}

	//ServiceGroup probe callback
	public void onContactsChanged(ServiceGroup library) {
		registerListeners();
		requestSync();
	}

	//Endpoint events
	public void accept(Endpoint endpoint) {
		requestSync();
	}

	public void disable() {
		disabled = true;
	}

	public void onCommentsChanged(ServiceSession endpoint) {
		requestSync();
	}
	public void onSettingsChanged(ServiceSettings endpoint) {
		requestSync();
	}
}
