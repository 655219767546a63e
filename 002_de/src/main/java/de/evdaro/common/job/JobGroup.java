/*
 * Limits how many Eclipse jobs run at once by giving them scheduling rules. Each job passed to
 * add() gets a FixedCountRule whose mod is its 1-based position modulo concurrentCount. The
 * Eclipse job manager never runs two jobs with conflicting rules at the same time, so jobs that
 * share a mod run one after another, and at most concurrentCount added jobs run in parallel.
 * schedule() then submits the jobs in insertion order.
 */
package de.evdaro.common.job;

import de.evdaro.common.log.Log;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

public class JobGroup {

	/**
	 * Two rules conflict when their mod values match, whichever of them is asked; contains() applies
	 * the same test.
	 */
	public static class FixedCountRule implements ISchedulingRule {

		private int mod;
		private int position;

		public FixedCountRule(int mod, int position) {
			this.mod = mod;
			this.position = position;
		}

		@Override
		public boolean contains(ISchedulingRule rule) {
			return isConflicting(rule);
		}

		@Override
		public boolean isConflicting(ISchedulingRule rule) {
			if (rule instanceof FixedCountRule) {
				FixedCountRule other = (FixedCountRule) rule;
				if (other.mod == mod) {
					return true;
				}
			}
			return false;
		}

	}

	private List<Job> jobs = new LinkedList<>();
	private int concurrentCount = Integer.MAX_VALUE;

	public JobGroup() {

	}

	public JobGroup(int concurrentCount) {
		this.concurrentCount = concurrentCount;
	}

	public JobGroup(int concurrentCount, Collection<Job> jobs) {
		this(concurrentCount);
		// Jobs taken here get no rule, but they count toward jobs.size(), so the mods for later
		// add() calls continue from that size.
		this.jobs.addAll(jobs);
	}

	public void add(Job job) {
		jobs.add(job);

		Log.info("Add rule mod: " + (jobs.size() % concurrentCount) + " pos: " + jobs.size());
		// Example with concurrentCount 3: the first four jobs get mods 1, 2, 0, 1, so job four
		// waits for job one. With the default Integer.MAX_VALUE every mod differs and no job
		// waits. A count of 0 makes % throw ArithmeticException.
		FixedCountRule rule = new FixedCountRule(jobs.size() % concurrentCount, jobs.size());
		job.setRule(rule);
	}

	public void schedule() {
		for (Job job : jobs) {
			job.schedule();
			try {
				// Jobs are submitted 100 ms apart, with a pause after the last one too; an
				// interrupt is printed and the loop carries on.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
