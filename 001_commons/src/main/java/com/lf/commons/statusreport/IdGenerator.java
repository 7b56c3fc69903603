package com.lf.commons.statusreport;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out ids unique within this run.
 */
public final class IdGenerator
{
  /**
   * Atomic, so ids stay unique across threads; the first id handed out is 1.
   */
  private static final AtomicInteger lastId = new AtomicInteger (0);

  private IdGenerator ()
  {
  }

  /**
   * Get the next id
   *
   * @return an id greater than every id handed out before
   */
  public static int nextId ()
  {
    return (lastId.incrementAndGet ());
  }
}
