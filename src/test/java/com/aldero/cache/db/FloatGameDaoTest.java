package com.aldero.cache.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.database.FloatViewGameDbHelper;
import com.aldero.model.Game;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** floatViewGame.db t_float_game, which PackageEventTask matches installed packages against. */
@RunWith(RobolectricTestRunner.class)
public class FloatGameDaoTest {
  @Test
  public void readsEveryFloatGameRow() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ReflectionHelpers.setStaticField(FloatGameDao.class, "instance", null); // the singleton keeps the first test's application
    SQLiteDatabase db = new FloatViewGameDbHelper(app).getWritableDatabase();
    // Emptied first, so the single insert below is the only row and the size is 1.
    db.delete("t_float_game", null, null);
    // Values are positional and follow the table's column order: id, package, name, image URL,
    // download URL. The getters below read them in that order.
    db.execSQL("insert into t_float_game values (?, ?, ?, ?, ?)", new Object[] {"7", "com.example.game",
        "Game", "http://file.cdn.example/g.png", "http://file.cdn.example/g.apk"});
    ArrayList games = FloatGameDao.getInstance(app).getAllGames();
    assertEquals(1, games.size());
    Game game = (Game) games.get(0);
    assertEquals("7", game.getGameId());
    assertEquals("com.example.game", game.getPackageName());
    assertEquals("Game", game.getGameName());
    assertEquals("http://file.cdn.example/g.png", game.getImageUrl());
    assertEquals("http://file.cdn.example/g.apk", game.getDownloadUrl());
  }
}
