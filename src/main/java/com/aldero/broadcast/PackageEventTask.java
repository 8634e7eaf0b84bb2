/*
 * Reacts to a package added, removed or replaced broadcast on a worker thread started by
 * ModifyAppBroadcast. It loads four game lists (playing, recommended, point and button-ad), builds
 * a probe Game that carries only the package name, and handles the first list that contains it,
 * checked in that order. The matched game is reported to ReportService with a status code (1
 * added, 0 removed, 2 replaced) and the list's type code. Playing games also have their cached tag
 * and details updated. All working values are written into the owner's fields, so every task run
 * for that receiver shares them.
 */
package com.aldero.broadcast;

import android.content.Context;
import android.content.Intent;

import com.aldero.bean.AppInstallInfo;
import com.aldero.cache.db.FloatGameDao;
import com.aldero.cache.db.ListCache;
import com.aldero.model.Game;
import com.aldero.service.ReportService;
import com.aldero.traffic.ApkInstaller;

final class PackageEventTask implements Runnable
{
    private final Intent intent;

    private final Context context;

    /**
     * Receiver whose package-level fields hold the loaded lists, probe, matched game, index, type
     * and goods id for a run; each run overwrites them.
     */
    final ModifyAppBroadcast owner;

    /**
     * Captures the broadcast intent and context so that run can read them off the main thread.
     */
    PackageEventTask(ModifyAppBroadcast owner, Intent intent, Context context)
    {
        super();
        this.owner = owner;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run()
    {
        // Only the added, removed and replaced actions are handled. Any other action still loads
        // the lists and parses the package name, then does nothing.
        String action = intent.getAction();
        synchronized (this)
        {
            // Any exception in the body, such as a null list or data string, reaches the outer
            // catch and ends the run without sending further reports.
            try
            {
                // The lists are fetched fresh for each event. The recommended list comes from the
                // float game database, while the other three come from the list cache.
                owner.playingGames = ListCache.getInstance().getList("PLAYINGGAME");

                owner.gameLoader = FloatGameDao.getInstance(context);
                owner.recommendGames = owner.gameLoader.getAllGames();
                owner.pointGames = ListCache.getInstance().getList("point_game_list");
                owner.buttonAds = ListCache.getInstance().getList("buttom_button_ads");

                // Package broadcasts carry a data string of the form package:<name>. Dropping the
                // 8 characters of "package:" leaves the bare name, so package:com.example.game
                // gives com.example.game.
                owner.packageName = intent.getDataString().substring(8);
                if (Intent.ACTION_PACKAGE_ADDED.equals(action))
                { // install apps
                    AppInstallInfo appInfo = null;

                    // The contains and indexOf calls below compare list entries with this probe
                    // through Game.equals, and the probe has only its package name set.
                    owner.currentGame = new Game();
                    owner.currentGame.setPackageName(owner.packageName);

                    // Lists are tried in a fixed order: playing, recommended, point, button-ad. A
                    // package found in several lists is handled only for the first, and a package
                    // found in none is only passed to ApkInstaller.
                    if (owner.playingGames.contains(owner.currentGame))
                    {
                        // Install details are fetched before the index check. If this gives null,
                        // the reads below throw and the outer catch ends the run before
                        // ApkInstaller is told.
                        appInfo = ApkInstaller.getAppInstallInfo(context, owner.packageName);

                        owner.matchIndex = owner.playingGames.indexOf(owner.currentGame);
                        // contains has just succeeded, so this guard only trips if the list
                        // changed in between. Returning here skips both the report and the
                        // ApkInstaller.onPackageAdded call.
                        if (owner.matchIndex == -1
                                || owner.matchIndex >= owner.playingGames.size())
                        {
                            return;
                        }
                        owner.type = owner.typePlaying;
                        // The cached entry is updated in place with the installed app's name,
                        // package, title and icon, and is tagged 2, the same tag the replaced
                        // branch sets.
                        owner.matchedGame = (Game) owner.playingGames.get(owner.matchIndex);
                        owner.matchedGame.setGameName(appInfo.appName);
                        owner.matchedGame.setPackageName(appInfo.packageName);
                        owner.matchedGame.setTitle(appInfo.title);
                        owner.matchedGame.setGameIconUrl(appInfo.iconUrl);

                        owner.matchedGame.setTag(2);

                        // Once installed, the game is removed from the temporary download list,
                        // and its new details are then saved through modifyGameInfo.
                        ListCache.getInstance().getList("download_list_temp")
                                .remove(owner.matchedGame);

                        ListCache.getInstance().modifyGameInfo(owner.matchedGame);
                        ListCache.getInstance().modifyGameInfo(owner.matchedGame);

                        // Install report: whatesss 1 marks an install, whatapp carries the list
                        // type code (4 here), and strGoodsID carries the game id.
                        Intent reportIntent = new Intent(context, ReportService.class);
                        reportIntent.putExtra("strGoodsID", owner.matchedGame.getGameId());
                        reportIntent.putExtra("whatesss", 1);
                        reportIntent.putExtra("whatapp", owner.type);
                        context.startService(reportIntent);
                        
                    }
                    else if (owner.recommendGames.contains(owner.currentGame))
                    {
                        // Same range guard as the playing branch; an early return here also skips
                        // onPackageAdded.
                        owner.matchIndex = owner.recommendGames.indexOf(owner.currentGame);
                        if (owner.matchIndex == -1
                                || owner.matchIndex >= owner.recommendGames.size())
                        {
                            return;
                        }
                        owner.matchedGame = (Game) owner.recommendGames.get(owner.matchIndex);

                        // Recommended games only produce a report with type 26; their cached entry
                        // is not changed.
                        owner.type = owner.typeRecommend;
                        
                        Intent reportIntent = new Intent(context, ReportService.class);
                        reportIntent.putExtra("strGoodsID", owner.matchedGame.getGameId());
                        reportIntent.putExtra("whatesss", 1);
                        reportIntent.putExtra("whatapp", owner.type);
                        context.startService(reportIntent);
                    }
                    else if (owner.pointGames.contains(owner.currentGame))
                    {
                        owner.matchIndex = owner.pointGames.indexOf(owner.currentGame);
                        if (owner.matchIndex == -1
                                || owner.matchIndex >= owner.pointGames.size())
                        {
                            return;
                        }
                        owner.matchedGame = (Game) owner.pointGames.get(owner.matchIndex);

                        // Point games add type 111 and the game's point value to the install
                        // report. The removed and replaced branches send no such extras.
                        owner.type = owner.typePointGame;

                        Intent reportIntent = new Intent(context, ReportService.class);
                        reportIntent.putExtra("strGoodsID", owner.matchedGame.getGameId());
                        reportIntent.putExtra("whatesss", 1);
                        reportIntent.putExtra("whatapp", owner.type);
                        reportIntent.putExtra("type", 111);
                        reportIntent.putExtra("point", owner.matchedGame.getPoint());
                        context.startService(reportIntent);
                    }
                    else if (owner.buttonAds.contains(owner.currentGame))
                    {
                        owner.matchIndex = owner.buttonAds.indexOf(owner.currentGame);
                        if (owner.matchIndex == -1
                                || owner.matchIndex >= owner.buttonAds.size())
                        {
                            return;
                        }
                        owner.matchedGame = (Game) owner.buttonAds.get(owner.matchIndex);

                        // Button ads use type 29 and, like recommended games, are only reported.
                        owner.type = owner.typeButtonAd;

                        Intent reportIntent = new Intent(context, ReportService.class);
                        reportIntent.putExtra("strGoodsID", owner.matchedGame.getGameId());
                        reportIntent.putExtra("whatesss", 1);
                        reportIntent.putExtra("whatapp", owner.type);
                        context.startService(reportIntent);
                    }

                    // Runs for every added package that gets this far, whether or not a list
                    // matched.
                    ApkInstaller.onPackageAdded(owner.packageName);
                }
                else if (Intent.ACTION_PACKAGE_REMOVED.equals(action))
                {
                    // Removal repeats the install lookup in the same list order, and its reports
                    // carry whatesss 0.
                    owner.currentGame = new Game();
                    owner.currentGame.setPackageName(owner.packageName);
                    if (owner.playingGames.contains(owner.currentGame))
                    { // uninstall apps
                        owner.matchIndex = owner.playingGames.indexOf(owner.currentGame);
                        // An early return here skips the uninstall list, the report and
                        // onPackageRemoved.
                        if (owner.matchIndex == -1
                                || owner.matchIndex >= owner.playingGames.size())
                        {
                            return;
                        }
                        owner.type = owner.typePlaying;
                        owner.matchedGame = (Game) owner.playingGames.get(owner.matchIndex);
                        // The game id is saved in goodsId and on the probe before the entry is
                        // changed. goodsId is the value the removal report sends.
                        owner.goodsId = owner.matchedGame.getGameId();
                        owner.currentGame.setGameId(owner.goodsId);

                        // The removed game is queued on the uninstall list. Its tag is then reset
                        // to 0 on the matched entry and on the entry at the same index of a
                        // freshly fetched playing list.
                        ListCache.getInstance().getList("uninstall").add(owner.matchedGame);

                        // This inner catch stops a failed tag update or save from blocking the
                        // removal report and the later list removal.
                        try
                        {
                            owner.matchedGame.setTag(0);
                            ListCache.getInstance().modifyGameInfo(owner.matchedGame);
                            ((Game) ListCache.getInstance().getList("PLAYINGGAME")
                                    .get(owner.matchIndex))
                                    .setTag(0);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        Intent reportIntent = new Intent(context, ReportService.class);
                        reportIntent.putExtra("strGoodsID", owner.goodsId);
                        reportIntent.putExtra("whatesss", 0);
                        reportIntent.putExtra("whatapp", owner.type);
                        context.startService(reportIntent);
                        
                        // The game is removed from the flowhelper_games list last, after the
                        // report service has been started.
                        ListCache.getInstance().getList("flowhelper_games").remove(owner.matchedGame);
                    }
                    else if (owner.recommendGames.contains(owner.currentGame))
                    {
                        owner.matchIndex = owner.recommendGames.indexOf(owner.currentGame);
                        if (owner.matchIndex == -1
                                || owner.matchIndex >= owner.recommendGames.size())
                        {
                            return;
                        }
                        // Recommended, point and button-ad removals only send a report with their
                        // type code; no cached list is changed.
                        owner.matchedGame = (Game) owner.recommendGames.get(owner.matchIndex);

                        owner.type = owner.typeRecommend;

                        Intent reportIntent = new Intent(context, ReportService.class);
                        reportIntent.putExtra("strGoodsID", owner.matchedGame.getGameId());
                        reportIntent.putExtra("whatesss", 0);
                        reportIntent.putExtra("whatapp", owner.type);
                        context.startService(reportIntent);
                    }
                    else if (owner.pointGames.contains(owner.currentGame))
                    {
                        owner.matchIndex = owner.pointGames.indexOf(owner.currentGame);
                        if (owner.matchIndex == -1
                                || owner.matchIndex >= owner.pointGames.size())
                        {
                            return;
                        }
                        owner.matchedGame = (Game) owner.pointGames.get(owner.matchIndex);

                        owner.type = owner.typePointGame;

                        Intent reportIntent = new Intent(context, ReportService.class);
                        reportIntent.putExtra("strGoodsID", owner.matchedGame.getGameId());
                        reportIntent.putExtra("whatesss", 0);
                        reportIntent.putExtra("whatapp", owner.type);
                        context.startService(reportIntent);
                    }
                    else if (owner.buttonAds.contains(owner.currentGame))
                    {
                        owner.matchIndex = owner.buttonAds.indexOf(owner.currentGame);
                        if (owner.matchIndex == -1
                                || owner.matchIndex >= owner.buttonAds.size())
                        {
                            return;
                        }
                        owner.matchedGame = (Game) owner.buttonAds.get(owner.matchIndex);

                        owner.type = owner.typeButtonAd;

                        Intent reportIntent = new Intent(context, ReportService.class);
                        reportIntent.putExtra("strGoodsID", owner.matchedGame.getGameId());
                        reportIntent.putExtra("whatesss", 0);
                        reportIntent.putExtra("whatapp", owner.type);
                        context.startService(reportIntent);
                    }

                    // Called for every removed package that gets this far, whether or not any list
                    // matched.
                    ApkInstaller.onPackageRemoved(owner.packageName);
                }
                else if (Intent.ACTION_PACKAGE_REPLACED.equals(action))
                {
                    // Replacement reports carry whatesss 2, and this branch makes no ApkInstaller
                    // call.
                    owner.currentGame = new Game();
                    owner.currentGame.setPackageName(owner.packageName);
                    if (owner.playingGames.contains(owner.currentGame))
                    {
                        owner.matchIndex = owner.playingGames.indexOf(owner.currentGame);
                        // As in the other branches, a failed range check ends the run with no
                        // report.
                        if (owner.matchIndex == -1
                                || owner.matchIndex >= owner.playingGames.size())
                        {
                            return;
                        }
                        owner.type = owner.typePlaying;
                        owner.matchedGame = (Game) owner.playingGames.get(owner.matchIndex);

                        owner.goodsId = owner.matchedGame.getGameId();
                        // An updated playing game is marked as current at its new version, with
                        // versionCurrent taking the value of versionNew, and is tagged 2 as after
                        // a fresh install.
                        owner.matchedGame.setVersionCurrent(owner.matchedGame.getVersionNew());
                        // The tag on the freshly fetched list is set in its own try, so a failure
                        // here does not stop the report.
                        try
                        {
                            ((Game) ListCache.getInstance().getList("PLAYINGGAME")
                                    .get(owner.matchIndex)).setTag(2);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        owner.matchedGame.setTag(2);
                        Intent reportIntent = new Intent(context, ReportService.class);
                        reportIntent.putExtra("strGoodsID", owner.goodsId);
                        reportIntent.putExtra("whatesss", 2);
                        reportIntent.putExtra("whatapp", owner.type);
                        context.startService(reportIntent);

                        // The updated entry is saved only after the report service has been
                        // started.
                        ListCache.getInstance().modifyGameInfo(owner.matchedGame);
                    }
                    else if (owner.recommendGames.contains(owner.currentGame))
                    {
                        owner.matchIndex = owner.recommendGames.indexOf(owner.currentGame);
                        if (owner.matchIndex == -1
                                || owner.matchIndex >= owner.recommendGames.size())
                        {
                            return;
                        }
                        // Recommended, point and button-ad replacements only send a report with
                        // their type code.
                        owner.matchedGame = (Game) owner.recommendGames.get(owner.matchIndex);

                        owner.type = owner.typeRecommend;

                        Intent reportIntent = new Intent(context, ReportService.class);
                        reportIntent.putExtra("strGoodsID", owner.matchedGame.getGameId());
                        reportIntent.putExtra("whatesss", 2);
                        reportIntent.putExtra("whatapp", owner.type);
                        context.startService(reportIntent);
                    }
                    else if (owner.pointGames.contains(owner.currentGame))
                    {
                        owner.matchIndex = owner.pointGames.indexOf(owner.currentGame);
                        if (owner.matchIndex == -1
                                || owner.matchIndex >= owner.pointGames.size())
                        {
                            return;
                        }
                        owner.matchedGame = (Game) owner.pointGames.get(owner.matchIndex);

                        owner.type = owner.typePointGame;

                        Intent reportIntent = new Intent(context, ReportService.class);
                        reportIntent.putExtra("strGoodsID", owner.matchedGame.getGameId());
                        reportIntent.putExtra("whatesss", 2);
                        reportIntent.putExtra("whatapp", owner.type);
                        context.startService(reportIntent);
                    }
                    else if (owner.buttonAds.contains(owner.currentGame))
                    {
                        owner.matchIndex = owner.buttonAds.indexOf(owner.currentGame);
                        if (owner.matchIndex == -1
                                || owner.matchIndex >= owner.buttonAds.size())
                        {
                            return;
                        }
                        owner.matchedGame = (Game) owner.buttonAds.get(owner.matchIndex);

                        owner.type = owner.typeButtonAd;

                        Intent reportIntent = new Intent(context, ReportService.class);
                        reportIntent.putExtra("strGoodsID", owner.matchedGame.getGameId());
                        reportIntent.putExtra("whatesss", 2);
                        reportIntent.putExtra("whatapp", owner.type);
                        context.startService(reportIntent);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
