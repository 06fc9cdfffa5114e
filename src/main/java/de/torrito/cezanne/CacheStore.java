package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Exchanges {@link Message}s through files in a channel folder of the cache directory: a message sent
 * for a {@link Request} is written as a file named after the request; the {@link CacheLoader} delivers
 * the files of other senders to the requests subscribed under that name.
 */
@CodeGroup("cezanne-core")
public class CacheStore {
	
	protected static final String SUFFIX = ".msg";
	
	protected final File directory;
	protected File channel;
	protected final List<Request> subscribers = new ArrayList<Request>();
	/**
	 * This holds the names already seen or sent by this store. poll delivers only names not in it,
	 * which skips its own messages and the files present at open.
	 */
	protected final Set<String> known = new HashSet<String>();
	protected int counter;
	
	/**
	 * @param directory the cache directory
	 */
	public CacheStore(String directory) {
		this.directory = new File(directory);
	}
	
	/**
	 * Opens (creates) the channel folder; files already in it are not delivered.
	 */
	public synchronized void open(String name) throws IOException {
		channel = new File(directory, name);
		// The isDirectory check comes first because mkdirs returns false for a folder that already
		// exists.
		if (!channel.isDirectory() && !channel.mkdirs()) {
			throw new IOException(channel.getPath());
		}
		File[] files = channel.listFiles();
		if (files != null) {
			for (File file : files) {
				known.add(file.getName());
			}
		}
	}
	
	/**
	 * Closes the channel: no more messages are sent or delivered.
	 */
	public synchronized void close() {
		channel = null;
		subscribers.clear();
	}
	
	public void subscribe(Request request) {
		synchronized (subscribers) {
			subscribers.add(request);
		}
	}
	
	public void unsubscribe(Request request) {
		synchronized (subscribers) {
			subscribers.remove(request);
		}
	}
	
	/**
	 * Writes the message as a file for the request's name.
	 */
	public synchronized void send(Request request, Message message) throws IOException {
		if (channel == null) {
			throw new IOException();
		}
		// The name is the request name, a dash, the nanoTime, a dash, the counter and the suffix,
		// e.g. "load-123456789-0.msg". The counter keeps names unique when nanoTime repeats.
		String name = request.getName() + '-' + System.nanoTime() + '-' + (counter++) + SUFFIX;
		// The name is marked known before the file exists, so a concurrent poll never delivers
		// this store's own message.
		known.add(name);
		File file = new File(channel, name);
		// The message is written under a temporary name and then renamed, so readers only see
		// complete files. The ".msg.tmp" name doesn't end in SUFFIX, so poll skips it.
		File temp = new File(channel, name + ".tmp");
		OutputStream out = new BufferedOutputStream(new FileOutputStream(temp));
		try {
			message.writeTo(out);
		} finally {
			out.close();
		}
		if (!temp.renameTo(file)) {
			temp.delete();
			throw new IOException(file.getPath());
		}
	}
	
	/**
	 * Delivers the message files that appeared since the last call to the requests subscribed under their name.
	 */
	public void poll() throws IOException {
		File[] files;
		// Only the listing is done under the lock. Reading and delivering run outside it, so send
		// isn't held up by slow subscribers.
		synchronized (this) {
			if (channel == null) {
				return;
			}
			files = channel.listFiles();
		}
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			synchronized (this) {
				// known.add returns false for a name already present. A file is marked known
				// before it is read, so a file that fails to read is not read again on a later
				// poll.
				if (!name.endsWith(SUFFIX) || !known.add(name)) {
					continue;
				}
			}
			Message message = new Message();
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			try {
				message.readFrom(in, true);
			} finally {
				in.close();
			}
			List<Request> targets;
			synchronized (subscribers) {
				// The subscribers are copied, so deliver may subscribe or unsubscribe without
				// disturbing this loop.
				targets = new ArrayList<Request>(subscribers);
			}
			for (Request request : targets) {
				if (name.startsWith(request.getName() + '-')) {
					request.deliver(message);
				}
			}
		}
	}
	
}
