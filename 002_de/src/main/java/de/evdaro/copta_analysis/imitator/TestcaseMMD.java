/*
 * Pairs a fastest test case with its delay, and optionally a slowest one with its own delay, and
 * prints them as minimum and maximum delay lines.
 */
package de.evdaro.copta_analysis.imitator;

import java.util.Optional;

/**
 * Class storing a Testcase for delay and its Minimum and Maximum Delay
 * 
 *
 */

public class TestcaseMMD {
	private Testcase fastest;
	private Optional<Testcase> slowest;
	private int delayFastest;
	private int delaySlowest;

	public TestcaseMMD(Testcase fastest, int delayFastest) {
		this.fastest = fastest;
		this.delayFastest = delayFastest;
		// With only the fastest case, slowest stays empty and delaySlowest keeps its default 0.
		this.slowest = Optional.empty();
	}

	public TestcaseMMD(Testcase fastest, int delayFastest, Testcase slowest, int delaySlowest) {
		this.fastest = fastest;
		// A null slowest case becomes an empty Optional, so toString then prints only the minimum
		// line.
		this.slowest = Optional.ofNullable(slowest);
		this.delayFastest = delayFastest;
		this.delaySlowest = delaySlowest;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Minimum Delay: ").append(delayFastest).append(", ").append(fastest);
		if (slowest.isPresent()) {
			sb.append(System.lineSeparator()).append("Maximum Delay: ").append(delaySlowest).append(", ")
					.append(slowest.get());
		}
		return sb.toString();
	}
	
	public Testcase getFastest() {
		return fastest;
	}

	public Optional<Testcase> getSlowest() {
		return slowest;
	}
	
	public int getDelayFastest() {
		return delayFastest;
	}
	
	public int getDelaySlowest() {
		return delaySlowest;
	}
}
