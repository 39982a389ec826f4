/*
 * Plays a startup splash and then a looping chase of ten lights around a sign while something
 * loads. startLaunchAnimation slides a screen-filling dark mask in from a random edge and drops
 * the two title images into place. act fires a particle burst at 1.15 s on the animationTime clock
 * and starts the light chase at 2.5 s. startLoading restarts the chase directly, setProgress caps
 * how many lights stay lit, and endLoading lets the chase finish its lap and stop, after which
 * isFinished can report true. The sign, mask and burst are not children, so draw updates and draws
 * them itself.
 */
package com.elvenex.casino.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.ui.actions.Actions;

/**
 * Select what lights to turn on and off while loading something
 * 
 */
public class LoadingAnimation extends BaseWidgetGroup
{
    /**
     * Counts up only while it is not negative; a value of -1 halts the launch timeline.
     */
    private float animationTime;
    private float currentMagnitude;
    private boolean explosionStarted;
    private Label label;
    private float lightTime;
    private float viewportOffsetX;
    private float viewportOffsetY;

    private final float   animationStartDelay    = 0.4F;
    private final float   beamAnimationDuration  = 0.5F;
    private final float   titleYMovement         = Gdx.graphics.getHeight() * 0.9F;
    private final float   titleAnimationDuration = 0.6F;
    private final float   lightDelay             = 1.0F;
    private final Table   beam;
    private final Sprite  background;
    private final Image   circle;
    private boolean       finished               = true;
    private final Image   topText;
    private final Image   bottomText;
    /**
     * Fraction of the ten lights allowed to stay lit; 1 leaves all of them on.
     */
    private float         progress               = 1.0F;
    private final Image[] lights                 = new Image[10];
    private final Image[] shines                 = new Image[lights.length];
    /**
     * Index of the next light to switch on, or negative while the chase is stopped; lightOn sets
     * -10 as a stop marker, which the increment in act turns into -9.
     */
    private int           activeLight            = -1;
    private final float   randomAngle            = 0.0F;
    private final float   magnitudeDecreaseFactor = 0.9F;
    private final Image   sign;
    private final ParticleEffect explosion;

    public LoadingAnimation(final float width, final float height)
    {
        setSize(width, height);

        background = CasinoGame.skin.getSprite("fill");
        background.setBounds(0.0F, 0.0F, width, height);
        background.setColor(0.2470F, 0.2235F, 0.5760F, 1.0F);

        // The sign is placed relative to this group but never added as an actor, so draw acts and
        // draws it.
        sign = new Image("launch-sign");
        sign.setSizeX(-1, 0.5F);
        sign.setPositionX(0.5F, 0.5F, Align.center);

        circle = new Image("launch-beam");
        circle.setSizeX(-1, 0.85F * 1.0F);

        // The mask is a table four times the group's size. Its middle row holds the circle flanked
        // by dark fills, with dark bands above and below. The middle row sums to 4 * width, e.g.
        // width 100 and circle 60 give 170 + 60 + 170 = 400.
        beam = new Table();
        final float beamWidth = width * 4.0F;
        final float beamHeight = height * 4.0F;
        beam.setSize(beamWidth, beamHeight);
        beam.setPosition(width * 0.5F, height * 0.5F, Align.center);
        beam.add(createBeamBorderImage(4.0F * width, circle.getHeight() * 2.0F)).colspan(3);
        beam.row();
        beam.add(createBeamBorderImage(width * 2.0F - circle.getWidth() / 2.0F, circle.getHeight()));
        beam.add(circle);
        beam.add(createBeamBorderImage(width * 2.0F - circle.getWidth() / 2.0F, circle.getHeight()));
        beam.row();
        beam.add(createBeamBorderImage(4.0F * width, circle.getHeight() * 2.0F)).colspan(3);

        topText = new Image("launch-toptext");
        // Titles are 65% of the sign's width, centered at 65% and 35% of its height; the center
        // origin lets the later scale-down from 5 shrink them in place.
        topText.setSizeX(sign.getWidth() * 0.65F, -1);
        topText.setPositionRelative(0.5F, 0.65F, Align.center, sign);
        topText.setOrigin(Align.center);
        addActor(topText);

        bottomText = new Image("launch-bottomtext");
        bottomText.setSizeX(sign.getWidth() * 0.65F, -1);
        bottomText.setPositionRelative(0.5F, 0.35F, Align.center, sign);
        bottomText.setOrigin(Align.center);
        addActor(bottomText);

        explosion = new ParticleEffect();
        // The effect's images come from the atlas already held in CasinoGame.assets, so that atlas
        // must be loaded before construction.
        explosion.load(Gdx.files.internal("img/launch.p"), CasinoGame.assets.get("img/launch.atlas", TextureAtlas.class), "");
        // Placed in screen pixels at the screen center, not in this group's coordinates.
        explosion.setPosition(Gdx.graphics.getWidth() * 0.5F, Gdx.graphics.getHeight() * 0.5F);
        final ParticleEmitter emitter = explosion.getEmitters().get(0);
        final float desiredHeight = Gdx.graphics.getHeight() * 1.1F;
        // Scales the whole effect so the first emitter's top velocity reaches 1.1 screen heights;
        // e.g. screen height 1000 and highMax 500 give a scale of 2.2.
        final float scale = desiredHeight / emitter.getVelocity().getHighMax();
        explosion.scaleEffect(scale);

        // Each light picks its texture by count, sits at a fraction of the sign's width and
        // height, and is sized as a fraction of the sign's height; array order is the order the
        // chase follows.
        lights[0] = createLight(2, 0.140F, 0.240F, 0.220F);
        lights[1] = createLight(3, 0.070F, 0.400F, 0.220F);
        lights[2] = createLight(2, 0.065F, 0.590F, 0.260F);
        lights[3] = createLight(1, 0.135F, 0.745F, 0.235F);
        lights[4] = createLight(2, 0.245F, 0.865F, 0.220F);
        lights[5] = createLight(2, 0.860F, 0.760F, 0.220F);
        lights[6] = createLight(3, 0.925F, 0.600F, 0.230F);
        lights[7] = createLight(2, 0.930F, 0.420F, 0.260F);
        lights[8] = createLight(1, 0.865F, 0.260F, 0.230F);
        lights[9] = createLight(2, 0.750F, 0.140F, 0.220F);

        // Shines come after all lights because each one is placed on its light.
        createShines();
    }

    private Image createBeamBorderImage(final float width, final float height)
    {
        final Image image = new Image("fill");
        image.setSize(width, height);
        image.setColor(0.0470F, 0.0352F, 0.1568F, 1.0F);
        return image;
    }

    private Image createLight(final int count, final float xReal, final float yReal, final float size)
    {
        final Image image = new Image("launch-light-" + count);
        image.setSizeX(-1, sign.getHeight() * size);
        image.setPositionRelative(xReal, yReal, Align.center, sign);
        // Hidden until lightOn fades it in.
        image.setAlpha(0.0F);
        addActor(image);
        return image;
    }

    private void createShines()
    {
        for (int i = 0; i < shines.length; i++)
        {
            final Image shine = new Image("launch-light-star");
            // Each star is 1.5 times its light's height, centered on it and randomly rotated.
            shine.setSizeX(-1, lights[i].getHeight() * 1.5F);
            shine.setPositionRelative(0.5F, 0.5F, Align.center, lights[i]);
            shine.setOrigin(Align.center);
            shine.setRotation(MathUtils.random(0, 360));
            shine.setAlpha(0.0F);
            addActor(shine);
            shines[i] = shine;
        }

        // bring the lights in front of the shines
        for (final Image light : lights)
        {
            light.toFront();
        }
    }

    private void lightOn(int light)
    {
        if (light < 0)
        {
            light = lights.length - light;
        }
        // Clearing first stops a fade-out left by lightOff, so the fade-in starts from the current
        // alpha.
        lights[light].clearActions();
        lights[light].addAction(Actions.alpha(1.0F, 0.35F));

        // Each flash gets a new random angle, then the star fades in and out over 0.4 s in total.
        shines[light].setRotation(MathUtils.random(0, 360));
        shines[light].addAction(Actions.sequence(Actions.alpha(1.0F, 0.2F), Actions.alpha(0.0F,
                0.2F)));

        // Once loading has ended, reaching the last light sets the stop marker, so the lap already
        // in progress completes.
        if (finished && light == lights.length - 1)
        {
            activeLight = -10;
        }
    }

    private void lightOff(int light)
    {
        // Values at or below -10 come from the stop marker and are ignored.
        if (light > -10)
        {
            // act passes activeLight - 2, so the light turned off trails two behind the one turned
            // on; -2 and -1 wrap to 8 and 9.
            if (light < 0)
            {
                light += lights.length;
            }

            // A light goes off if its predecessor is not fully on or is still fading, or if it
            // lies at or past the lit count. E.g. progress 0.5 rounds to 5, so light 6 goes off,
            // while light 3 stays on if light 2 is steadily lit. Light 0 goes off only when the
            // count is 0.
            if (light != 0 && (lights[light - 1].getAlpha() != 1.0F
                    || lights[light - 1].getActions().size != 0) || Math.round(progress * lights.length) <= light)
            {
                lights[light].clearActions();
                lights[light].addAction(Actions.alpha(0.0F, 0.35F));
            }
        }
    }

    public void startLaunchAnimation()
    {
        finished = false;

        final float width = getWidth();
        final float height = getHeight();
        // MathUtils.random(4) returns 0 to 4 inclusive, so 3 and 4 both take the default case and
        // start from the left.
        final int direction = MathUtils.random(4);
        float beamX = 0;
        float beamY = 0;
        // Each case sets the mask's center half a circle size beyond one edge, at a random point
        // along it; e.g. case 0 puts the center at y = height + circle height / 2.
        switch (direction)
        {
            case 0:
                beamX = MathUtils.random(0, width) - beam.getWidth() / 2.0F;
                beamY = circle.getHeight() / 2.0F + height - beam.getHeight() / 2.0F;
                break;

            case 1:
                beamX = circle.getWidth() / 2.0F + width - beam.getWidth() / 2.0F;
                beamY = MathUtils.random(0, height) - beam.getHeight() / 2.0F;
                break;
            case 2:
                beamX = MathUtils.random(0, width) - beam.getWidth() / 2.0F;
                beamY = -circle.getHeight() / 2.0F - beam.getHeight() / 2.0F;
                break;
            default:
                beamX = -circle.getWidth() / 2.0F - beam.getWidth() / 2.0F;
                beamY = MathUtils.random(0, height) - beam.getHeight() / 2.0F;
                break;

        }
        beam.setPosition(beamX, beamY);
        // After 0.4 s the mask slides for 0.5 s until its center meets this group's center.
        beam.addAction(Actions.delay(
                animationStartDelay,
                Actions.moveTo((width - beam.getWidth()) * 0.5F,
                        (height - beam.getHeight()) * 0.5F, beamAnimationDuration, Interpolation.sineOut)));

        // Titles start 0.9 screen heights off screen, above and below, at five times their size,
        // and return once the mask arrives at 0.9 s.
        topText.moveBy(0, titleYMovement);
        topText.setScale(5.0F);
        topText.addAction(Actions.delay(animationStartDelay + beamAnimationDuration,
                Actions.parallel(Actions.moveBy(0, -titleYMovement, titleAnimationDuration),
                        Actions.scaleTo(1, 1, titleAnimationDuration))));

        bottomText.moveBy(0, -titleYMovement);
        bottomText.setScale(5.0F);
        bottomText.addAction(Actions.delay(animationStartDelay + beamAnimationDuration,
                Actions.sequence(
                        Actions.parallel(Actions.moveBy(0, titleYMovement, titleAnimationDuration),
                                Actions.scaleTo(1, 1, titleAnimationDuration)),
                        Actions.run(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Runs when the bottom title lands at 1.5 s; endLoading sets it
                                // back to 0.
                                currentMagnitude = 10.0F;
                            }
                        }))));
    }

    public void setProgress(final float progress)
    {
        this.progress = progress;
    }

    public void startLoading()
    {
        // Halting the launch timeline makes loading go straight to the chase.
        animationTime = -1.0F;
        finished = false;

        // A running chase is left alone; a stopped one restarts from the first light.
        if (activeLight < 0)
        {
            activeLight = 0;
            lightTime = 0;
        }
    }

    public void endLoading()
    {
        finished = true;
        progress = 1;
        currentMagnitude = 0.0F;
        // Runs before a later frame renders and puts the stage camera back at the screen center,
        // so the group must still be on a stage then.
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                getStage().getCamera().position.set(Gdx.graphics.getWidth() / 2.0F, Gdx.graphics.getHeight() / 2.0F, 0);
            }
        });
    }

    public void resetExplosion()
    {
        explosionStarted = false;
    }

    public boolean isFinished()
    {
        // True only after endLoading, with the launch timer halted and the chase stopped by the
        // marker.
        return finished && animationTime < 0.0F && activeLight < 0;
    }

    public void setLabelText(final CharSequence text)
    {
        // Created on first use, centered near the bottom.
        if (label == null)
        {
            label = new Label(Align.center);
            addActor(label);
            label.setSizeX(0.5F, 0.05F);
            label.setPositionX(0.5F, 0.1F, Align.center);
        }
        label.setText(text);
    }

    @Override
    public void act(float delta)
    {
        // Caps a step at 1/30 s so one long frame cannot jump past the timed steps below.
        delta = Math.min(delta, 0.0333333333333333333333333333333333333F);

        if (animationTime >= 0.0F)
        {
            animationTime += delta;
            // Starts the burst once per launch; the flag also swaps the draw order in draw.
            if (!explosionStarted && animationTime >= 1.15F)
            {
                explosion.start();
                explosionStarted = true;
            }
            // At 0.4 + 0.5 + 0.6 + 1.0 = 2.5 s the chase starts and the timer halts; clearing
            // explosionStarted puts the mask back in front of the sign.
            if (activeLight < 0 && animationTime >= animationStartDelay + beamAnimationDuration + titleAnimationDuration + lightDelay)
            {
                activeLight = 0;
                animationTime = -1;
                explosionStarted = false;
            }
        }

        if (activeLight >= 0)
        {
            lightTime += delta;
            // Every 0.15 s one light turns on, the one two behind may turn off, and the index
            // wraps from 9 to 0.
            if (lightTime >= 0.15F)
            {
                lightTime = 0;
                lightOn(activeLight);
                lightOff(activeLight - 2);
                activeLight = activeLight + 1;
                if (activeLight > lights.length - 1)
                {
                    activeLight = 0;
                }
            }
        }

        super.act(delta);
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha)
    {
        // The hand-drawn parts use their own clamped frame time because act never reaches them.
        final float delta = Math.min(Gdx.graphics.getDeltaTime(), 0.0333333333333333333333333333333333333F);

        background.draw(batch);

        // Once the burst has started, the mask goes behind the sign with the particles over it;
        // before that, the mask is drawn over the sign.
        if (beam != null && explosionStarted)
        {
            beam.act(delta);
            beam.draw(batch, 1);
            explosion.draw(batch, delta);
        }
        if (sign != null)
        {
            sign.act(delta);
            sign.draw(batch, 1);
        }
        if (beam != null && !explosionStarted)
        {
            beam.act(delta);
            beam.draw(batch, 1);
        }

        // Children (titles, lights, shines and label) are drawn last, on top.
        super.draw(batch, parentAlpha);
    }
}
