/*
 * Orders key names by where "key": first appears in a stored JSON string.
 */
package com.norladex.star;

import java.util.Comparator;

class JsonKeyComparator
  implements Comparator<String>
{
  final GameApplication application;
  final String json;

  JsonKeyComparator(GameApplication paramGameApplication, String json)
  {
    this.application = paramGameApplication;
    this.json = json;
  }

  // orders keys by where they appear in the JSON text
  @Override
  public int compare(String key1, String key2)
  {
    int pos1 = this.json.indexOf("\"" + key1 + "\":");
    int pos2 = this.json.indexOf("\"" + key2 + "\":");
    // For {"b":1,"a":2}, "b" is found at index 1 and "a" at index 7, so compare("a","b") gives 6
    // and "b" sorts first. A missing key gives -1 and sorts before every key that is present.
    return pos1 - pos2;
  }
}
