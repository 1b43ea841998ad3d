package app.timer;

/**
 * Watches the low-rate timer once a minute and writes a report when its ticks stall. Created by
 * the timer's constructor, so it looks the timer up only after its first sleep, when the
 * instance exists.
 */
class TimerWatchdog extends Thread
{

	/**
	 * True while the current stall has been reported already.
	 */
	private boolean reported;


	TimerWatchdog()
	{
		super("TimerWatchdog");
		setDaemon(true);
		setPriority(Thread.MIN_PRIORITY);
		start();
	}


	public void run()
	{
		while (true)
		{
			try
			{
				Thread.sleep(60 * 1000);
			}
			catch (InterruptedException ex)
			{
			}
			LowRateTimer timer = LowRateTimer.getInstance();
			if (timer.isBlocked())
			{
				if (!reported)
				{
					timer.reportBlocked();
					reported = true;
				}
			}
			else
			{
				reported = false;
			}
		}
	}

}
