package com.norladex.star;

import java.util.Comparator;

class JsonKeyComparator
  implements Comparator<String>
{
  final GameApplication application;
  final String json;

  JsonKeyComparator(GameApplication paramGameApplication, String paramString)
  {
    this.application = paramGameApplication;
    this.json = paramString;
  }

  // orders keys by where they appear in the JSON text
  @Override
  public int compare(String paramString1, String paramString2)
  {
    // A key that is not found gives -1 and sorts before every key that is found. Only the exact
    // form "key": with no space before the colon is matched.
    int i = this.json.indexOf("\"" + paramString1 + "\":");
    int j = this.json.indexOf("\"" + paramString2 + "\":");
    return i - j;
  }
}
