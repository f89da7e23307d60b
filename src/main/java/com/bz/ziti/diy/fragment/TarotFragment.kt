/*
 * Runs a three-card tarot draw. A tap on a fan of six card views fetches a card from the server
 * while the deck collapses, shuffles and fans out again. The fetched card then rises to the
 * centre, is shown enlarged with its name, and on a tap moves into the next of three slots. Each
 * stage starts the next from an animator end callback, in the order collapse, shuffle rounds, flip
 * back, reveal, slot move, fade in, reset. drawState, animating, currentCard and currentBitmap are
 * shared between the network callbacks and these stages, and drawnCards keeps the recorded cards
 * in slot order.
 */
package com.bz.ziti.diy.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bz.ziti.diy.App
import com.bz.ziti.diy.R
import com.bz.ziti.diy.activity.TarotDetailActivity
import com.bz.ziti.diy.activity.TarotRecordActivity
import com.bz.ziti.diy.base.BaseFragment
import com.bz.ziti.diy.dialog.TarotSelectDialog
import com.bz.ziti.diy.dialog.TarotTipDialog
import com.bz.ziti.diy.entity.TarotModel
import com.bz.ziti.diy.entity.TarotResp
import com.bz.ziti.diy.loginAndVip.model.UserEvent
import com.bz.ziti.diy.manager.UserManager
import com.bz.ziti.diy.util.click.lastClickTime
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2
import com.rxjava.rxlife.RxLife
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp
import kotlin.random.Random

/**
 * Deck geometry comes from the first layout, so no draw can start before it. Every stage looks its
 * views up again through requireView(), so each stage needs the fragment's view to still exist.
 */
class TarotFragment : BaseFragment() {
    private var requestFinished = false

    //服务器请求返回的塔罗牌
    private var currentCard: TarotModel? = null

    //服务器请求返回的卡片bitmap
    private var currentBitmap: Bitmap? = null

    /**
     * 0-默认状态
     * 1-请求中状态
     * 2-已经拿到bitmap，未使用中间
     * 3-请求失败，未使用中间
     */
    private var drawState = 0

    /**
     * Centre of the container in its own pixels, captured once at first layout and used as the
     * shuffle's gathering point; it stays 0 until then.
     */
    private var centerX = 0f
    private var centerY = 0f

    /**
     * True from the moment the fan collapses until resetDeck runs at the end of a draw, whether it
     * succeeded or failed; while it is set, taps on the deck and on the question selector are
     * ignored.
     */
    private var animating = false

    //已经拿到的牌
    private val drawnCards: MutableList<TarotModel> = ArrayList()

    /**
     * The container has no size until it is laid out, so the deck is built in a global layout
     * listener that records the centre and then removes itself, which keeps the deck from being
     * added again on later layouts. lastDrawTime, shared through the companion, is reset each time
     * the view is set up.
     */
    override fun initView() {
        lastDrawTime = 0L
        requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    centerX = requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).width / 2f
                    centerY = requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).height / 2f
                    dealCards()
                    requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        bindClickListeners()
    }

    override fun getLayoutId(): Int {
        return com.eydiesa.ltignri.etdd.R.layout.fragment_tarot
    }

    //摆放牌堆
    private fun dealCards() {
        //发牌堆
        for (i in cardResIds.indices) {
            // One card view is built per entry of cardResIds, with the matching fan angle. Z falls
            // with the index: with six cards and a step of 30, the first card (angle 0) sits at
            // 180 and the last at 30, so index 0 is the top card that chooseTopCard later picks.
            // Each card gets the same tap handler and the tag true, which collapseCardFan uses to
            // tell deck cards from the hint label.
            val card = ImageView(mContext)
            card.setImageResource(cardResIds[i])
            card.scaleType = ImageView.ScaleType.FIT_CENTER
            card.adjustViewBounds = true
            // With adjustViewBounds, the height follows the image's aspect ratio at the fixed width.
            val layoutParams = FrameLayout.LayoutParams(cardWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER
            card.layoutParams = layoutParams
            card.rotation = cardRotations[i]

            //计算每张牌的 translationZ 值
            val translationZ = (cardResIds.size - i) * cardZStep
            card.translationZ = translationZ.toFloat()
            card.setDebouncedClickListener(200L) {
                onDrawClicked()
            }
            //点击状态
            card.tag = true
            requireView().findViewById<FrameLayout>(R.id.fl_card).addView(card)
        }
        // Adds the hint label and starts from a clean state, the same call used after every
        // finished or failed draw.
        resetDeck()
    }

    /**
     * Re-adds the hint label and clears the per-draw fields. It leaves drawnCards and the slots
     * alone, so cards already drawn stay. A new label is added on each call, and the previous one
     * is removed at the start of each collapse.
     */
    private fun resetDeck() {
        val mark = TextView(mContext)
        mark.text = "轻触发牌"
        mark.setTextColor(Color.parseColor("#99ffffff"))
        mark.textSize = 10f
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.topMargin = resources.getDimensionPixelSize(com.eydiesa.ltignri.etdd.R.dimen.dp_182)
        mark.layoutParams = layoutParams
        mark.tag = "mark"
        // A Z of (6 + 1) × 30 = 210 keeps the label above the top card at 180.
        mark.translationZ = ((cardResIds.size+ 1) * cardZStep).toFloat()
        requireView().findViewById<FrameLayout>(R.id.fl_card).addView(mark)
        animating = false
        drawState = 0
        currentCard = null
        currentBitmap = null
    }

    /**
     * The guards run in order. A question must be chosen (the button still showing
     * questionOptions[0] means none is). Three recorded cards end the round with a dialog. A
     * pending result (drawState above 0) or a running animation drops the tap. drawState is set to
     * 1 before the request, so a second tap cannot start another one.
     */
    private fun onDrawClicked() {
        if (requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).text.toString() == questionOptions[0]) {
            showWarning(requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container), "请选择你要问塔罗牌的事项")
            return
        }
        if (drawnCards.size >= 3) {
            // The first callback clears every draw field, the slots and drawnCards, then re-enters
            // this method so a fresh draw starts at once. The trailing callback opens the detail
            // page at index 0 with all three cards.
            TarotTipDialog(mContext,
                    "温馨提醒",
                    "三张发牌结束，可以选择重新发牌或查看解析",
                    "重新发牌",
                    "查看解析",
                    {
                        lastDrawTime = 0L
                        drawState = 0
                        animating = false
                        currentBitmap = null
                        currentCard = null
                        drawnCards.clear()
                        clearCardSlots()
                        onDrawClicked()
                    }
                ) {
                    TarotDetailActivity.start(
                        mContext,
                        requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).text.toString(),
                        0,
                        drawnCards,
                        lastDrawTime
                    )
                }.show()
            return
        }
        if (drawState > 0) {
            return
        }
        if (animating) {
            return
        }
        // The request and the collapse start together, so the animation runs while the card is
        // still loading; shuffleCards keeps looping until drawState reaches 2 or 3.
        drawState = 1
        // Callbacks arrive on the main thread, bound to the fragment's lifecycle through RxLife. A
        // reply counts only with code 200, a non-null object and a non-empty url. The url is then
        // decoded by Glide into a Bitmap, and only that success sets drawState to 2.
        RxHttp.get("api/tarotCards/getCardByIds").asClass(TarotResp::class.java).`as`(RxLife.asOnMain(this)).subscribe({ tarotResp ->
                if (tarotResp.code == 200 && tarotResp.`object` != null && !tarotResp.`object`?.url.isNullOrEmpty()) {
                    Glide.with(mContext).asBitmap().load(tarotResp.`object`?.url).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                requestFinished = true
                                currentCard = tarotResp.`object`
                                currentBitmap = bitmap
                                drawState = 2
                            }

                            // The card data is kept but the bitmap is null, so animateFlipBack
                            // treats this as a failure and resets the deck.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                requestFinished = true
                                currentCard = tarotResp.`object`
                                currentBitmap = null
                                showTip(requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container), "塔罗牌失效，请重试")
                                drawState = 3
                            }
                        })
                } else {
                    // Any other reply shows the server's msg and marks the draw as failed.
                    requestFinished = true
                    currentCard = null
                    currentBitmap = null
                    drawState = 3
                    showTip(requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container), tarotResp.msg)
                }
            }, {
                // Network or parse errors end the same way as a rejected reply, but with a fixed
                // message.
                requestFinished = true
                currentCard = null
                currentBitmap = null
                drawState = 3
                showTip(requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container), "请求失败，请稍后重试")
            })
        collapseCardFan()
    }

    // 收扇
    private fun collapseCardFan() {
        // Removes the hint label, marks the fragment busy and collects only the ImageViews tagged
        // true. cards[i] is paired with cardRotations[i], which relies on the deck cards having
        // been added in index order. Each card turns from its fan angle to 0 over fadeDuration
        // (500 ms) with an anticipating ease.
        removeMarkView()
        animating = true
        val cards: MutableList<ImageView> = ArrayList()
        for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_card).childCount) {
            val child = requireView().findViewById<FrameLayout>(R.id.fl_card).getChildAt(i)
            if (child is ImageView) {
                if (child.tag == true) cards.add(child)
            }
        }
        val animatorSet = AnimatorSet()
        val animators: MutableList<Animator?> = ArrayList()
        for (i in cards.indices) {
            val collapseRotation = ObjectAnimator.ofFloat(cards[i], View.ROTATION, cardRotations[i], 0f)
            collapseRotation.duration = fadeDuration
            collapseRotation.interpolator = AnticipateInterpolator()
            animators.add(collapseRotation)
        }
        animatorSet.playTogether(animators)
        animatorSet.start()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // If the result is still pending (1) or ready (2), the shuffle runs. An early
                // failure (3) skips the shuffle and fans the deck straight back out.
                if (drawState <= 2) {
                    shuffleCardsFrom(cards)
                } else {
                    animateFlipBack(cards)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    // 利用递归实现洗牌动画
    private fun shuffleCardsFrom(cards: MutableList<ImageView>) {
        // 保存所有卡片的初始位置和旋转角度
        val initialPositions: MutableList<Pair<Float, Float>> = ArrayList()
        // Snapshots every card's x, y, rotation and Z after the collapse, when all rotations are
        // 0, so the final shuffle round can bring the stack back exactly. Each round lasts 1000 /
        // 4 = 250 ms.
        val initialRotations: MutableList<Float> = ArrayList()
        val initialTranslationZ: MutableList<Float> = ArrayList()
        for (card in cards) {
            initialPositions.add(Pair(card.x, card.y))
            initialRotations.add(card.rotation)
            initialTranslationZ.add(card.translationZ)
        }
        shuffleCards(cards, 0, shuffleDuration / shuffleRounds, initialPositions, initialRotations, initialTranslationZ)
    }

    /**
     * 卡片洗牌抽选动画
     * 每张卡片随机移动到中心位置附近
     * 然后洗牌动画及随机排列卡片
     * 洗牌完毕后将卡片复原到初始位置
     * @param cards 卡片列表
     * @param currentRound 当前洗牌轮数
     * @param roundDuration 洗牌轮数的时间
     * @param initialPositions 初始位置
     * @param initialRotations 初始旋转角度
     * @param initialTranslationZ 初始translationZ值
     */
    private fun shuffleCards(
        cards: MutableList<ImageView>, currentRound: Int, roundDuration: Long,
        initialPositions: MutableList<Pair<Float, Float>>,
        initialRotations: MutableList<Float>, initialTranslationZ: MutableList<Float>
    ) {
        // Runs one round and schedules the next from its end callback. A round is the last only
        // when its index is at least shuffleRounds − 1 (3) and the request has finished; while
        // drawState is still 1, rounds continue past the fourth until the result arrives. A fast
        // reply therefore gives three scatter rounds plus one return round, 4 × 250 = 1000 ms.
        val animatorSet = AnimatorSet()
        val animators: MutableList<Animator?> = ArrayList()
        val isLastRound = currentRound >= shuffleRounds - 1 && drawState >= 2
        for (card in cards) {
            if (isLastRound) {
                // 定义 lastAnimator
                val xAnimator = ObjectAnimator.ofFloat(card, View.X, card.x, initialPositions[cards.indexOf(card)].first)
                val yAnimator = ObjectAnimator.ofFloat(card, View.Y, card.y, initialPositions[cards.indexOf(card)].second)
                val rotationAnimator = ObjectAnimator.ofFloat(card, View.ROTATION, card.rotation, initialRotations[cards.indexOf(card)])
                val translationZAnimator = ObjectAnimator.ofFloat(card, View.TRANSLATION_Z, card.translationZ, initialTranslationZ[cards.indexOf(card)])
                xAnimator.duration = roundDuration
                yAnimator.duration = roundDuration
                rotationAnimator.duration = roundDuration
                translationZAnimator.duration = roundDuration
                xAnimator.interpolator = anticipateInterpolator
                yAnimator.interpolator = anticipateInterpolator
                rotationAnimator.interpolator = anticipateInterpolator
                translationZAnimator.interpolator = anticipateInterpolator
                animators.add(xAnimator)
                animators.add(yAnimator)
                animators.add(rotationAnimator)
                animators.add(translationZAnimator)
            } else {
                // 定义 shuffleAnimator
                // 计算卡片移动目标位置
                val targetX = centerX - card.width / 2 + (if (Random.nextFloat() > 0.5f) {
                    card.width / 2 + Random.nextFloat() * randomRange * 2 - randomRange
                } else {
                    -card.width / 2 + Random.nextFloat() * randomRange * 2 -randomRange
                })
                // The same split is applied vertically, shifted by fl_card's y so that the centre,
                // measured in the container, becomes a position inside fl_card.
                val targetY = centerY - requireView().findViewById<FrameLayout>(R.id.fl_card).y - card.height / 2 + (if (Random.nextFloat() > 0.5f) {
                    card.height / 2 + Random.nextFloat() * randomRange * 2 - randomRange
                } else {
                    -card.height / 2 + Random.nextFloat() * randomRange * 2 - randomRange
                })
                // A random tilt in [−15, 15) degrees.
                val newRotation = Random.nextFloat() * 30 - 15f
                val xAnimator = ObjectAnimator.ofFloat(card, View.X, card.x, targetX).apply {
                    duration = roundDuration
                    interpolator = anticipateInterpolator
                }
                val yAnimator = ObjectAnimator.ofFloat(card, View.Y, card.y, targetY).apply {
                    duration = roundDuration
                    interpolator = anticipateInterpolator
                }
                val rotationAnimator = ObjectAnimator.ofFloat(card, View.ROTATION, card.rotation, newRotation).apply {
                    duration = roundDuration
                    interpolator = anticipateInterpolator
                }
                //洗牌的时候重新定义translationZ
                val translationZAnimator = ObjectAnimator.ofFloat(card, View.TRANSLATION_Z, card.translationZ,-(Random.nextInt(cards.size -1) + 1) * cardZStep.toFloat()).apply {
                    // The Z target above is −30 × k with k from 1 to cards.size − 1 (five values
                    // for six cards), which reshuffles the stacking each round. Random.nextInt(0)
                    // throws, so this needs at least two cards.
                    duration = roundDuration
                    interpolator = anticipateInterpolator
                }
                animators.add(xAnimator)
                animators.add(yAnimator)
                animators.add(rotationAnimator)
                animators.add(translationZAnimator)
            }
        }
        animatorSet.playTogether(animators)
        animatorSet.start()
        // Non-final rounds recurse with the round number raised by one; the final round hands off
        // to animateFlipBack.
        if (!isLastRound) {
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    shuffleCards(cards, currentRound + 1, roundDuration, initialPositions, initialRotations, initialTranslationZ)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        } else {
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    animateFlipBack(cards)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }

    /**
     * Turns every card from 0 back to its fan angle over 500 ms with an overshooting ease. On end
     * it goes on to the reveal only when drawState is at most 2 and both card and bitmap are
     * present, a combination that only a successful load sets. Any other outcome clears the
     * request fields and calls resetDeck, which also clears animating so the deck can be tapped
     * again.
     */
    private fun animateFlipBack(cards: MutableList<ImageView>) {
        val animatorSet = AnimatorSet()
        val animators: MutableList<Animator?> = ArrayList()
        for (i in cards.indices) {
            val flipBackAnimation = ObjectAnimator.ofFloat(cards[i], View.ROTATION, 0f, cardRotations[i])
            flipBackAnimation.duration = fadeDuration
            flipBackAnimation.interpolator = AnticipateOvershootInterpolator()
            animators.add(flipBackAnimation)
        }
        animatorSet.playTogether(animators)
        animatorSet.start()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (drawState <= 2 && currentCard != null && currentBitmap != null) {
                    chooseTopCard(cards)
                } else {
                    requestFinished = false
                    drawState = 0
                    currentBitmap = null
                    currentCard = null
                    resetDeck()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    //防止快速重复点击：距上次点击超过 delay 毫秒才响应
    private inline fun <T : View> T.setDebouncedClickListener(delay: Long, crossinline block: (T) -> Unit) {
        // lastClickTime is one imported value, so the 200 ms window is shared: a tap on any view
        // wired this way blocks taps on all the others for that time. Checkable views skip the
        // check. Example: with taps at 1000 ms and 1150 ms, the second is dropped (150 ≤ 200); a
        // tap at 1250 ms runs.
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastClickTime > delay || this is Checkable) {
                lastClickTime = currentTimeMillis
                block(this)
            }
        }
    }

    // 处理点击事件
    private fun bindClickListeners() {
        // The record entry opens the history screen. The question selector is ignored while a draw
        // animates. With cards already drawn it asks first, and its second callback clears all
        // draw state, the slots and drawnCards before opening the list.
        requireView().findViewById<QMUIAlphaTextView>(R.id.my_record).setDebouncedClickListener(200L) {
            TarotRecordActivity.launch(mContext)
        }
        requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).setDebouncedClickListener(200L) {
            if (!animating) {
                if (drawnCards.isNotEmpty()) {
                    TarotTipDialog(mContext,
                        "温馨提醒",
                        "更换塔罗牌事项会清空当前抽取的塔罗牌，请确认清空吗？",
                        "取消",
                        "确认",
                        {

                        },
                        {
                            lastDrawTime = 0L
                            drawState = 0
                            animating = false
                            currentBitmap = null
                            currentCard = null
                            drawnCards.clear()
                            clearCardSlots()
                            openSelectorDialog()
                        }).show()
                } else {
                    openSelectorDialog()
                }
            }
        }
        // Starts on the placeholder, which every draw and detail check reads as no question
        // chosen.
        requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).text = questionOptions[0]
        // A slot tap opens the detail page at that slot's index (0, 1 or 2). It does so only once
        // the slot holds a card (tag set by CardImageLoadListener), all three cards are drawn and
        // a question is chosen.
        requireView().findViewById<ImageView>(R.id.iv_tarot1).setDebouncedClickListener(200L) {
            if (requireView().findViewById<ImageView>(R.id.iv_tarot1).tag == null) {
                return@setDebouncedClickListener
            }
            if (drawnCards.size < 3) {
                showWarning(requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container), "请先抽取完3张卡罗牌再点击查看解析哦~")
                return@setDebouncedClickListener
            }
            if (requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).text.toString() == questionOptions[0]) {
                showWarning(requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container), "请选择你要问塔罗牌的事项")
                return@setDebouncedClickListener
            }
            TarotDetailActivity.start(mContext, requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).text.toString(), 0, drawnCards, lastDrawTime)
        }
        requireView().findViewById<ImageView>(R.id.iv_tarot2).setDebouncedClickListener(200L) {
            if (requireView().findViewById<ImageView>(R.id.iv_tarot2).tag == null) {
                return@setDebouncedClickListener
            }
            if (drawnCards.size < 3) {
                showWarning(requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container), "请先抽取完3张卡罗牌再点击查看解析哦~")
                return@setDebouncedClickListener
            }
            if (requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).text.toString() == questionOptions[0]) {
                showWarning(requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container), "请选择你要问塔罗牌的事项")
                return@setDebouncedClickListener
            }
            TarotDetailActivity.start(mContext, requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).text.toString(), 1, drawnCards, lastDrawTime)
        }
        requireView().findViewById<ImageView>(R.id.iv_tarot3).setDebouncedClickListener(200L) {
            if (requireView().findViewById<ImageView>(R.id.iv_tarot3).tag == null) {
                return@setDebouncedClickListener
            }
            if (drawnCards.size < 3) {
                showWarning(requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container), "请先抽取完3张卡罗牌再点击查看解析哦~")
                return@setDebouncedClickListener
            }
            if (requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).text.toString() == questionOptions[0]) {
                showWarning(requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container), "请选择你要问塔罗牌的事项")
                return@setDebouncedClickListener
            }
            TarotDetailActivity.start(mContext, requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).text.toString(), 2, drawnCards, lastDrawTime)
        }
    }

    /**
     * Shows the question list as an XPopup anchored to the selector, as wide as the selector and
     * offset by dp_8, without shadow or focus. Choosing an entry writes it into the button text,
     * which is where the rest of the class reads the question from. The button stays selected
     * while the list is open, and the second callback clears that.
     */
    private fun openSelectorDialog() {
        val popup = XPopup.Builder(mActivity)
        popup.popupWidth(requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).width)
        popup.atView(requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector))
        popup.offsetX(0)
        popup.hasShadowBg(false)
        popup.offsetY(resources.getDimensionPixelSize(com.eydiesa.ltignri.etdd.R.dimen.dp_8))
        popup.isRequestFocus(false)
        val dialog: BasePopupView = TarotSelectDialog(mActivity, questionOptions, requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).text.toString(),
            { selected ->
                requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).text = selected
            }) { requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).isSelected = false }
        popup.asCustom(dialog)
        dialog.show()
        requireView().findViewById<QMUIAlphaTextView>(R.id.btn_selector).isSelected = true
    }

    /**
     * The top card is the one with the highest Z; once the last shuffle round restores the Z
     * values, that is index 0 (Z 180). The move is posted to the container's queue, so it runs in
     * a later pass of the main loop, outside this animator callback. An empty list does nothing.
     */
    private fun chooseTopCard(cards: MutableList<ImageView>) {
        val topCard = cards.maxByOrNull { it.translationZ } ?: return
        requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).post {
            flyTopCardToCenter(topCard, cards)
        }
    }

    /**
     * Reveals the drawn card in three steps. First, a dimming overlay fades in while the other
     * cards fade out, and the top card grows 1.5×, rises to the vertical centre and spins 540°
     * about its Y axis. Next, the deck is hidden and the top card is put back out of sight.
     * Finally, an enlarged copy holding the bitmap is shown, and a tap on the overlay sends it to
     * a slot.
     */
    private fun flyTopCardToCenter(topCard: ImageView, cards: MutableList<ImageView>) {
        // 1. 创建并添加背景遮罩层
        val overlay = View(mContext)
        overlay.setBackgroundColor(Color.parseColor("#000000"))
        overlay.alpha = 0f
        // 2. 点击事件拦截
        overlay.isClickable = true
        // The overlay is inserted just below the container's last child, so that child stays above
        // the dim layer; being clickable, it keeps taps from reaching the views beneath it.
        val index = requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).childCount - 1
        requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).addView(overlay, index)

        // The pose is saved so that restoreCardPose can put the card back and the overlay tap can
        // restore the pivots after the reveal.
        val originalX = topCard.x
        val originalY = topCard.y
        val originalScaleX = topCard.scaleX
        val originalScaleY = topCard.scaleY
        val originalRotationY = topCard.rotationY
        val originalPivotX = topCard.pivotX
        val originalPivotY = topCard.pivotY
        // Scaling and the Y spin run about the card's centre.
        topCard.pivotX = topCard.width / 2f
        topCard.pivotY = topCard.height / 2f
        val centerX: Float = requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).width / 2f
        val centerY: Float = requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).height / 2f
        // 缩放 + 中心移动 + 翻正
        val targetX: Float = centerX - topCard.width * enlargeScale / 2f
        // Container centre minus half the card height, shifted by fl_card's y into fl_card's
        // coordinates. Because scaling is about the centre, the card's centre lands on the
        // container's vertical centre.
        val targetY: Float = centerY - topCard.height / 2f - requireView().findViewById<FrameLayout>(R.id.fl_card).y
        val animatorSet = AnimatorSet()
        val animators: MutableList<Animator> = ArrayList()

        // 1. 背景遮罩淡入动画
        val overlayAnimator = ObjectAnimator.ofFloat(overlay, View.ALPHA, 0f, dimAlpha)
        overlayAnimator.duration = fadeDuration
        // 2. 卡片动画
        val scaleXAnimator = ObjectAnimator.ofFloat(topCard, View.SCALE_X, originalScaleX, enlargeScale)
        val scaleYAnimator = ObjectAnimator.ofFloat(topCard, View.SCALE_Y, originalScaleY, enlargeScale)
        // No X animator is added, so the card moves only vertically.
        val translateYAnimator = ObjectAnimator.ofFloat(topCard, View.Y, originalY, targetY)
        // 540° is one and a half turns, so the card ends rotated 180° about Y.
        val rotationYAnimator = ObjectAnimator.ofFloat(topCard, View.ROTATION_Y, originalRotationY, 540f)
        // 3. 其他牌消失动画
        val otherCards: MutableList<ImageView> = ArrayList()
        for (card in cards) {
            if (card != topCard) {
                otherCards.add(card)
            }
        }
        for (card in otherCards) {
            val fadeAnimator = ObjectAnimator.ofFloat(card, View.ALPHA, 1f, 0f)
            fadeAnimator.duration = fadeDuration
            animators.add(fadeAnimator)
        }
        // 设置公共动画属性
        for (animator in listOf(scaleXAnimator, scaleYAnimator, translateYAnimator, rotationYAnimator)) {
            // The card's own motion takes 1000 ms, twice the 500 ms of the overlay and the fades,
            // so the dimming completes halfway through.
            animator.duration = fadeDuration * 2
            animator.interpolator = AccelerateDecelerateInterpolator()
        }
        animators.add(overlayAnimator)
        animators.add(scaleXAnimator)
        animators.add(scaleYAnimator)
        animators.add(translateYAnimator)
        animators.add(rotationYAnimator)
        // 4. 提交动画
        animatorSet.playTogether(animators)
        animatorSet.start()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // At the end of the reveal, fl_card is hidden and the top card's alpha drops to 0
                // within 1 ms, so resetting its pose to the saved values is not seen. All six deck
                // cards then stay at alpha 0 until fadeInCards brings them back.
                requireView().findViewById<FrameLayout>(R.id.fl_card).visibility = View.INVISIBLE
                val hideAnimatorSet = AnimatorSet()
                hideAnimatorSet.duration = 1
                hideAnimatorSet.play(ObjectAnimator.ofFloat(topCard, View.ALPHA, topCard.alpha, 0f))
                hideAnimatorSet.start()
                // 卡片回到原位
                restoreCardPose(cards, topCard, originalX, originalY, originalScaleX, originalScaleY, originalRotationY)
                // The overlay becomes tappable only once the detail image has loaded or failed.
                // Its tap disables the overlay so it runs once, restores the pivots, starts the
                // slot move and shows fl_card again, with the cards still transparent.
                showDetailCardThen {
                    overlay.setDebouncedClickListener(200L) {
                        overlay.isEnabled = false
                        topCard.pivotX = originalPivotX
                        topCard.pivotY = originalPivotY
                        moveCardToSlot(cards, topCard, overlay)
                        requireView().findViewById<FrameLayout>(R.id.fl_card).visibility = View.VISIBLE
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Index 0 is the placeholder prompt: the button showing it means no question has been chosen.
     * The whole list, placeholder included, is passed to the selection list.
     */
    val questionOptions: List<String> =
        mutableListOf("请选择塔罗牌事项", "感情", "生活", "职场", "心情")

    /**
     * 卡片图片资源及对应的旋转角度
     */
    private val cardResIds = listOf(
        com.eydiesa.ltignri.etdd.R.mipmap.card_purple, com.eydiesa.ltignri.etdd.R.mipmap.card_purple, com.eydiesa.ltignri.etdd.R.mipmap.card_purple,
        com.eydiesa.ltignri.etdd.R.mipmap.card_purple, com.eydiesa.ltignri.etdd.R.mipmap.card_purple, com.eydiesa.ltignri.etdd.R.mipmap.card_purple
    )
    /**
     * Fan angles, one per card by index: 0° to 150° in steps of 30. They are used when collapsing
     * (from these angles to 0) and when flipping back (from 0 to these), indexed by card position,
     * so this list needs at least as many entries as cardResIds.
     */
    private val cardRotations = listOf(0f, 30f, 60f, 90f, 120f, 150f)
    /**
     * Gap in translationZ pixels between neighbouring cards; it is also the unit for the shuffle Z
     * targets and the hint label's height.
     */
    private val cardZStep = 30
    /**
     * Base duration in ms: fades and fan turns use it, while the reveal and the slot move use
     * twice it.
     */
    private val fadeDuration: Long = 500
    /**
     * Split evenly over shuffleRounds, which gives the 250 ms round length.
     */
    private val shuffleDuration: Long = 1000
    /**
     * Jitter in px on either side of each shuffle target.
     */
    private val randomRange = 30f
    /**
     * One interpolator instance shared by every shuffle animator.
     */
    private val anticipateInterpolator = AnticipateInterpolator()
    /**
     * The fewest rounds before the shuffle may end, and the end also needs a result.
     */
    private val shuffleRounds = 4
    /**
     * Read through the application context when the fragment object is constructed, so it does not
     * need an attached context.
     */
    private val cardWidth: Int = App.getContext().resources.getDimensionPixelSize(com.eydiesa.ltignri.etdd.R.dimen.dp_138)
    /**
     * Growth factor of the revealed card, also used for the width of the detail image (cardWidth ×
     * 1.5).
     */
    private val enlargeScale = 1.5f
    /**
     * Final alpha of the dimming overlay, and its start value when it fades out during the slot
     * move.
     */
    private val dimAlpha = 0.8f

    /**
     * Puts each of the three slots back to its placeholder image, drops its tag so slot taps are
     * ignored, and blanks the name. drawnCards is not touched here; callers clear it themselves.
     */
    private fun clearCardSlots() {
        // 清空第一张卡片槽位
        requireView().findViewById<ImageView>(R.id.iv_tarot1).setImageResource(com.eydiesa.ltignri.etdd.R.mipmap.icon_tarot_card_1)
        requireView().findViewById<ImageView>(R.id.iv_tarot1).tag = null
        requireView().findViewById<TextView>(R.id.tv_tarot1).text = ""

        // 清空第二张卡片槽位
        requireView().findViewById<ImageView>(R.id.iv_tarot2).setImageResource(com.eydiesa.ltignri.etdd.R.mipmap.icon_tarot_card_2)
        requireView().findViewById<ImageView>(R.id.iv_tarot2).tag = null
        requireView().findViewById<TextView>(R.id.tv_tarot2).text = ""

        // 清空第三张卡片槽位
        requireView().findViewById<ImageView>(R.id.iv_tarot3).setImageResource(com.eydiesa.ltignri.etdd.R.mipmap.icon_tarot_card_3)
        requireView().findViewById<ImageView>(R.id.iv_tarot3).tag = null
        requireView().findViewById<TextView>(R.id.tv_tarot3).text = ""
    }

    /**
     * Removes the first TextView in fl_card tagged "mark" and does nothing when none is present;
     * one label at most is removed per call.
     */
    private fun removeMarkView() {
        var removeMark: TextView? = null
        for (item in requireView().findViewById<FrameLayout>(R.id.fl_card).children) {
            if (item !is TextView) {
                continue
            }
            if (item.tag == "mark") {
                removeMark = item
                break
            }
        }
        if (removeMark != null) {
            requireView().findViewById<FrameLayout>(R.id.fl_card).removeView(removeMark)
        }
    }

    /**
     * Completes a draw once the card image is set on a slot: the name goes to the label of the
     * slot being filled, the card is recorded, the slot is made tappable and the deck fades back
     * in.
     */
    private inner class CardImageLoadListener(private val imageView: ImageView, private val cards: MutableList<ImageView>, private val topCard: ImageView) : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            // The slot stays without its image, but the card is still recorded and the deck comes
            // back, as on success.
            return onResourceReady(ColorDrawable(Color.TRANSPARENT), model ?: Unit, target, DataSource.LOCAL, isFirstResource)
        }

        /**
         * drawnCards.size is read before the add, so it is the 0-based slot just filled: an empty
         * list means the first label, one card the second, two cards the third. currentCard!!
         * throws when the card is null; this path follows animateFlipBack, which required a card.
         * Returning false lets Glide set the drawable on the slot.
         */
        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            when (drawnCards.size) {
                0 -> {
                    requireView().findViewById<TextView>(R.id.tv_tarot1).text = currentCard?.tarotName
                }
                1 -> {
                    requireView().findViewById<TextView>(R.id.tv_tarot2).text = currentCard?.tarotName
                }
                2 -> {
                    requireView().findViewById<TextView>(R.id.tv_tarot3).text = currentCard?.tarotName
                }
            }
            drawnCards.add(currentCard!!)
            imageView.tag = true
            fadeInCards(cards, topCard)
            return false
        }
    }

    /**
     * Finds the enlarged image and its title by the "cardDetail" tag, then animates the image into
     * the slot chosen by drawnCards.size (0 → first, 1 → second, anything else → third). The title
     * is removed at once. The image and the overlay fade over 1000 ms while the image shrinks and
     * travels; then both are removed and the bitmap is loaded into the slot. If no image is found,
     * only the title is removed and nothing animates.
     */
    private fun moveCardToSlot(cards: MutableList<ImageView>, topCard: ImageView, mask: View) {
         var tempCard: ImageView? = null
        var removeTemp: TextView? = null
        for (item in requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).children) {
            if (item.tag != "cardDetail") continue
            if (item is ImageView) {
                tempCard = item
            }else if (item is TextView) {
                removeTemp = item
            }
        }
        tempCard?.let {
            // 目标插槽
            val target: ImageView = when (drawnCards.size) {
                0 -> requireView().findViewById(R.id.iv_tarot1)
                1 -> requireView().findViewById(R.id.iv_tarot2)
                else -> requireView().findViewById(R.id.iv_tarot3)
            }

            // 记录目标位置
            val startLoc = IntArray(2)
            val endLoc = IntArray(2)
            it.getLocationOnScreen(startLoc)
            target.getLocationOnScreen(endLoc)

            // Centres are taken in screen coordinates, so the two views need not share a parent.
            val cardCenterX = startLoc[0] + it.width / 2f
            val cardCenterY = startLoc[1] + it.height / 2f
            val endCenterX = endLoc[0] + target.width / 2f
            val endCenterY = endLoc[1] + target.height / 2f

            val baseTranslationX = it.translationX
            val baseTranslationY = it.translationY

            // Translation is animated from its current value, so the offset between centres is
            // added on top of it. Example: image centre (540, 1000), slot centre (200, 1800) and
            // translation 0 give targets (−340, 800).
            val deltaX = endCenterX - cardCenterX + baseTranslationX
            val deltaY = endCenterY - cardCenterY + baseTranslationY

            // 启用硬件加速层
            it.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Scaling about the centre keeps the computed centre move valid while the image
            // shrinks.
            it.pivotX = it.width / 2f
            it.pivotY = it.height / 2f
            val startScaleX = it.scaleX
            val startScaleY = it.scaleY
            // Scales to the slot's size; for example, a 100 px slot and a 621 px image give about
            // 0.16. 0 / 0 gives NaN, which is replaced by 0.3.
            var scaleX = target.width.toFloat() / it.width.toFloat()
            var scaleY = target.height.toFloat() / it.height.toFloat()
            if (scaleX.isNaN()) {
                scaleX = 0.3f
            }
            if (scaleY.isNaN()) {
                scaleY = 0.3f
            }
            // 创建动画
            val animatorSet = AnimatorSet()
            val animators: MutableList<Animator> = ArrayList()

            // 平移动画
            val translateX = ObjectAnimator.ofFloat(tempCard, View.TRANSLATION_X, baseTranslationX, deltaX)
            val translateY = ObjectAnimator.ofFloat(tempCard, View.TRANSLATION_Y, baseTranslationY, deltaY)
            val startScaleXAnimator = ObjectAnimator.ofFloat(tempCard, View.SCALE_X, startScaleX, scaleX)
            val startScaleYAnimator = ObjectAnimator.ofFloat(tempCard, View.SCALE_Y, startScaleY, scaleY)
            val startFadeOut = ObjectAnimator.ofFloat(tempCard, View.ALPHA, 1f, 0f)
            val maskFadeOut = ObjectAnimator.ofFloat(mask, View.ALPHA, dimAlpha, 0f)
            // 设置持续时间和插值器
            for (animator in listOf<Animator>(translateX, translateY, startScaleXAnimator, startScaleYAnimator, startFadeOut, maskFadeOut)) {
                // The move, the shrink, the image fade and the overlay fade run together for 1000
                // ms.
                animator.duration = fadeDuration * 2
                animator.interpolator = AccelerateDecelerateInterpolator()
            }
            animators.addAll(listOf(translateX, translateY, startScaleXAnimator, startScaleYAnimator, startFadeOut, maskFadeOut))
            animatorSet.playTogether(animators)
            animatorSet.start()
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // The overlay and the image are removed before loading, so the slot shows the
                    // real image once Glide delivers it, and CardImageLoadListener then finishes
                    // the draw.
                    requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).removeView(mask)
                    requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).removeView(tempCard)

                    Glide.with(mContext).load(currentBitmap).listener(CardImageLoadListener(target, cards, topCard)).into(target)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        removeTemp?.let {
            requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).removeView(it)
        }
    }

    /**
     * Returns the top card to its saved position, scale and Y rotation. With a 1 ms duration this
     * is a snap, done while the card is invisible; the pivots are restored later by the overlay
     * tap.
     */
    private fun restoreCardPose(
        cards: MutableList<ImageView>,
        topCard: ImageView,
        originalX: Float,
        originalY: Float,
        originalScaleX: Float,
        originalScaleY: Float,
        originalRotationY: Float
    ) {
        val restoreSet = AnimatorSet()
        val restoreAnimators: MutableList<Animator> = mutableListOf(
            ObjectAnimator.ofFloat(topCard, View.X, topCard.x, originalX),
            ObjectAnimator.ofFloat(topCard, View.Y, topCard.y, originalY),
            ObjectAnimator.ofFloat(topCard, View.SCALE_X, topCard.scaleX, originalScaleX),
            ObjectAnimator.ofFloat(topCard, View.SCALE_Y, topCard.scaleY, originalScaleY),
            ObjectAnimator.ofFloat(topCard, View.ROTATION_Y, topCard.rotationY, originalRotationY)
        )
        restoreSet.duration = 1
        restoreSet.interpolator = AccelerateDecelerateInterpolator()
        restoreSet.playTogether(restoreAnimators)
        restoreSet.start()
    }

    /**
     * Brings every deck card from its current alpha to 1 over 500 ms, then calls resetDeck, which
     * re-adds the hint label and clears animating and drawState so the next draw can start.
     */
    private fun fadeInCards(cards: MutableList<ImageView>, topCard: ImageView) {
        val fadeInSet = AnimatorSet()
        val fadeInAnimators: MutableList<Animator> = ArrayList()
        for (card in cards) {
            val fadeIn = ObjectAnimator.ofFloat(card, View.ALPHA, card.alpha, 1f)
            fadeInAnimators.add(fadeIn)
        }
        fadeInSet.duration = fadeDuration
        fadeInSet.interpolator = AccelerateDecelerateInterpolator()
        fadeInSet.playTogether(fadeInAnimators)
        fadeInSet.start()
        fadeInSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                resetDeck()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    /**
     * Adds an enlarged copy of the drawn card, 1.5 × cardWidth wide and constrained to all four
     * edges of the container so that it is centred, and loads currentBitmap into it. The listener
     * runs onLoaded on both success and failure, so the overlay tap is wired either way.
     */
    private fun showDetailCardThen(onLoaded: () -> Unit) {
        //图片卡片
        val tempCard = ImageView(mContext).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                (cardWidth * enlargeScale).toInt(), // 宽度
                ConstraintLayout.LayoutParams.WRAP_CONTENT // 高度
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID // 与父布局起始边对齐
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID // 与父布局结束边对齐
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID // 与父布局顶部对齐
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID // 与父布局底部对齐
            }
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
            tag = "cardDetail"
            // A fixed id lets the title view constrain itself to this image.
            id = 99999
            requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).addView(this)
        }
        Glide.with(mContext).load(currentBitmap).listener(DetailTextLoadListener(onLoaded, tempCard)).into(tempCard)
    }

    /**
     * On success, adds the card name under the detail image, 25 dp below it and matching its width
     * (width 0 with start and end constraints), tagged so that moveCardToSlot removes it; on
     * failure no title is added. Both paths run onLoaded and return false, so Glide still sets the
     * image or its failure result on the target.
     */
    private inner class DetailTextLoadListener(private val onLoaded: () -> Unit, private val imageView: ImageView) : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            onLoaded.invoke()
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            val tempCardTitle = TextView(mContext).apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    0, // 宽度
                    ConstraintLayout.LayoutParams.WRAP_CONTENT // 高度
                ).apply {
                    topToBottom = imageView.id
                    startToStart = imageView.id
                    endToEnd = imageView.id
                    topMargin = resources.getDimensionPixelSize(com.eydiesa.ltignri.etdd.R.dimen.dp_25)
                }
                text = currentCard?.tarotName
                setTextColor(Color.WHITE)
                textSize = 22f
                tag = "cardDetail"
                gravity = Gravity.CENTER
                requireView().findViewById<QMUIWindowInsetLayout2>(R.id.container).addView(this)
            }
            onLoaded.invoke()
            return false
        }
    }

    companion object {
        /**
         * Shared by every instance through the companion. It is reset to 0 on view setup, on
         * redraw, on a question change and on logout, and it is passed to the detail page along
         * with the cards.
         */
        var lastDrawTime: Long = 0
    }

    //退出登录后重置抽牌时间
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        // Runs on the main thread for each UserEvent it receives; only a logged-out state resets
        // the draw time.
        if (!UserManager.getInstance().isLogin()) {
            lastDrawTime = 0L
        }
    }
}
