package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates daemon threads with normal priority, named by a prefix and a
 * running number.
 */
@CodeGroup("cezanne-util")
public class NamedThreadFactory implements ThreadFactory {

  protected ThreadGroup group;
  protected String namePrefix;
  protected AtomicInteger counter;
  
  private static final String defaultPrefix = decode("");
  
  /**
   * Create a <code>NamedThreadFactory</code> using the {@link #defaultPrefix} and the
   * associated ThreadGroup.
   */
  public NamedThreadFactory() {
   this(defaultPrefix);
  }
  
  /**
   * Create a <code>NamedThreadFactory</code> using the given prefix but the
   * ThreadGroup defined by the SecurityManager or else of the current thread.
   * 
   * @param namePrefix
   */
  public NamedThreadFactory(String namePrefix) {
    this(namePrefix, defaultThreadGroup());
  }

  /**
   * Create a <code>NamedThreadFactory</code> using the given prefix and group.
   * 
   * @param namePrefix
   * @param group
   */
  public NamedThreadFactory(String namePrefix, ThreadGroup group) {
    this.namePrefix = namePrefix;
    this.group = group;
    counter = new AtomicInteger(1);
  }

  protected static ThreadGroup defaultThreadGroup() {
    SecurityManager s = System.getSecurityManager();
    return (s != null) ? s.getThreadGroup() :
      Thread.currentThread().getThreadGroup();
  }
  
  
  @Override
  public Thread newThread(Runnable r) {
    Thread t = new Thread(group, r, namePrefix + " "
      + counter.getAndIncrement(), 0);
    t.setDaemon(true);
    if(t.getPriority() != Thread.NORM_PRIORITY) {
      t.setPriority(Thread.NORM_PRIORITY);
    }
    return t;
  }

  /** Reverses the character-wise XOR encoding of an embedded string literal. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 14; break;
        case 1: key = 59; break;
        case 2: key = 38; break;
        case 3: key = 95; break;
        default: key = 94; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}
