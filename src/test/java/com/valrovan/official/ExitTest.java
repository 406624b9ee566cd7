package com.valrovan.official;

import static org.junit.Assert.assertFalse;

import com.valrovan.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void theOfficialPlatformLeavesTheExitToTheGame() throws Exception {
        Game game = Game.started();

        game.activity.exit();
        game.await("game exit");
        assertFalse(game.log().contains("channel exit"));
    }
}
