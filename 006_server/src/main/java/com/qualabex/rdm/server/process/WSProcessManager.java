/*
 * Tracks running processes by their id and finds them with caller-supplied predicates. Add and
 * remove use the synchronized map directly, while both searches hold the map's lock for the whole
 * scan.
 */
package com.qualabex.rdm.server.process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WSProcessManager {

	private Map<String, WSProcess> activeProcesses =
			Collections.synchronizedMap(new HashMap<String, WSProcess>());

	public void addProcess(WSProcess p) {
		// A second process with the same id replaces the first.
		activeProcesses.put(p.getId(), p);
	}
	
	public void removeProcess(WSProcess p) {
		activeProcesses.remove(p.getId());
	}
	
	public WSProcess getProcess(ProcessQuery pq) {
		// Iterating a synchronized map's view needs this manual lock. The first match in hash
		// order is returned, so with several matches the winner is arbitrary.
		synchronized (activeProcesses) {
			for (WSProcess p : activeProcesses.values()) {
				if (pq.test(p)) return p;
			}
		}
		// Null when no process matches.
		return null;
	}
	
	public List<WSProcess> getProcesses(ProcessQuery pq) {
		// A fresh list that stays empty when nothing matches.
		List<WSProcess> results = new ArrayList<>();
		synchronized (activeProcesses) {
			for (WSProcess p : activeProcesses.values()) {
				if (pq.test(p)) results.add(p);
			}
		}
		return results;
	}
	
	public static interface ProcessQuery {
		
		boolean test(WSProcess p);
		
	}
	
}
