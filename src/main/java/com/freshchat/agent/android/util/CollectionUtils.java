package com.freshchat.agent.android.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-tolerant helpers for checking collection and map emptiness and size.
 */
public class CollectionUtils {

  /**
   * Check if a {@link Collection} is null or empty
   *
   * @param collection {@link Collection} to inspect
   * @return {@code true} if the {@link Collection} is null or empty, {@code false} otherwise
   */
  public static boolean isEmptyCollection(Collection<?> collection) {
    return collection == null || collection.size() == 0;
  }

  /**
   * Check if a {@link Map} is null or empty
   *
   * @param map {@link Map} to inspect
   * @return {@code true} if the {@link Map} is null or empty, {@code false} otherwise
   */
  public static boolean isEmptyMap(Map<?, ?> map) {
    return map == null || map.size() == 0;
  }


  /**
   * firstMap must not be null. The maps are compared by their entries, and a null secondMap gives
   * false.
   */
  public static boolean equalMaps(Map<?, ?> firstMap, Map<?, ?> secondMap) {
    return firstMap.equals(secondMap);
  }

  /**
   * Check if a {@link Collection} is not empty. Returns the opposite of {@link
   * CollectionUtils#isEmptyCollection(Collection)} method.
   *
   * @param collection {@link Collection} to inspect
   * @return {@code true} if the {@link Collection} is not empty, {@code false} otherwise
   */
  public static boolean isNotEmptyCollection(Collection<?> collection) {
    return !isEmptyCollection(collection);
  }

  /**
   * Check if a {@link Map} is not empty. Returns the opposite of {@link CollectionUtils#isEmptyMap(Map)}
   * method.
   *
   * @param map {@link Map} to inspect
   * @return {@code true} if the {@link Map} is not empty, {@code false} otherwise
   */
  public static boolean isNotEmptyMap(Map<?, ?> map) {
    return !isEmptyMap(map);
  }

  /**
   * Same precondition as equalMaps: firstMap must not be null.
   */
  public static boolean notEqualMaps(Map<?, ?> firstMap, Map<?, ?> secondMap) {
    return !equalMaps(firstMap, secondMap);
  }

  /**
   * @param collection - List that needs to be checked
   * @return if the list is null, returns 0. Else actual size of the list.
   */
  public static int collectionSize(Collection<?> collection) {
    // Null is treated as an empty collection.
    return collection != null ? collection.size() : 0;
  }
}
