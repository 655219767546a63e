/*
 * Pairs a parsed trace with a list of response lines, and can carry the name of an extra clock.
 */
package de.evdaro.copta_analysis.uppaal.trace;

import java.util.List;
import java.util.Optional;

public class TraceResponse {

    private UpTrace trace;
    private List<String> response;
    // if not empty contains the name of a new clock
    private Optional<String> dummyClock = Optional.empty();

    public TraceResponse() {
        super();
    }

    public TraceResponse(UpTrace trace, List<String> response) {
        super();
        this.trace = trace;
        this.response = response;
    }

    public UpTrace getTrace() {
        return trace;
    }

    public void setTrace(UpTrace trace) {
        this.trace = trace;
    }

    public List<String> getResponse() {
        return response;
    }

    public void setResponse(List<String> response) {
        this.response = response;
    }

    public void setDummyClock(String dummyClock) {
        // Optional.of rejects null with a NullPointerException, so only a real clock name can be
        // set; once set, nothing resets it to empty.
        this.dummyClock = Optional.of(dummyClock);
    }
    
    public Optional<String> getDummyClock() {
        return dummyClock;
    }

}
