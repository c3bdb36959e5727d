package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.m.b.s;

import java.io.File;
import java.util.Collection;

public abstract class h_2<Result> implements Comparable<h_2> {
  Context c;
  final io.fabric.sdk.android.services.concurrency.d_2 f;
  Fabric a;
  s e;
  f_2<Result> d;
  g_2<Result> b = new g_2<>(this);


  void A(Context context, Fabric parent, f_2<Result> resultCallback, s provider)
  {
    a = parent;
    c = new d_2(context, s(), t());
    d = resultCallback;
    e = provider;
  }


  public abstract String s();

  public abstract String u();



  protected abstract Result k();

  /**
   * Orders instances by j() first; this sorts after another whose class it matches. Otherwise
   * annotated instances sort after unannotated ones, and anything else compares equal.
   */
  @Override
  public int compareTo(h_2 another)
  {
    if (this.j(another)) {
      return 1;
    }
    if (another.j(this)) {
      return -1;
    }
    if ((x()) && (!another.x())) {
      return 1;
    }
    if ((!x()) && (another.x())) {
      return -1;
    }
    return 0;
  }

  boolean j(h_2 other)
  {
    // Without the annotation, j() is always false.
    if (x())
    {
      Class[] classes = f.value();
      int count = classes.length;
      for (int i = 0; i < count; i++)
      {
        Class<?> type = classes[i];
        if (type.isAssignableFrom(other.getClass()))
        {
          return true;
        }
      }
    }
    return false;
  }

  public Context l()
  {
    return this.c;
  }

  protected Collection<io.fabric.sdk.android.services.concurrency.l> m()
  {
    return this.b.k();
  }

  public Fabric p()
  {
    return this.a;
  }

  protected s r()
  {
    return this.e;
  }

  public String t()
  {
    // If s() returns "x", this gives ".Fabric/x" where the separator is "/".
    return ".Fabric" + File.separator + s();
  }

  boolean x()
  {
    return this.f != null;
  }

  final void z()
  {
    this.b.L(this.a.j(), new Void[]{ null });
  }

  protected void B(Result result) {}

  protected void C(Result result) {}

  protected boolean D()
  {
    return true;
  }

  public h_2()
  {
    // f stays null when the class lacks this annotation, and x() reports exactly that.
    f = getClass().getAnnotation(io.fabric.sdk.android.services.concurrency.d_2.class);
  }
}
